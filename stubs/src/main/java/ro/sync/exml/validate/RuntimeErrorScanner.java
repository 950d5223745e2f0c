// Stand-in for the absent core library: a scanner that runs the scanners of a validation scenario.
package ro.sync.exml.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * A scanner that runs the scanners given to it.
 */
public class RuntimeErrorScanner extends ErrorScanner {

  /** The scanners. */
  private final List<?> scanners;

  /**
   * @param scanners The scanners.
   */
  public RuntimeErrorScanner(List<?> scanners) {
    this.scanners = scanners != null ? scanners : new ArrayList<Object>();
  }

  /** @return The scanners. */
  public List<?> getScanners() {
    return scanners;
  }
}
