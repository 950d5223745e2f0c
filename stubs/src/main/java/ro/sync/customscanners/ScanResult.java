// Stand-in for the absent core library: the result of a run of a custom validation engine.
package ro.sync.customscanners;

import java.util.ArrayList;
import java.util.List;

import ro.sync.document.DocumentPositionedInfo;

/**
 * The problems reported by a custom validation engine.
 */
public class ScanResult {

  /** The problems found. */
  private final List<DocumentPositionedInfo> problems;

  /**
   * @param problems The problems found, may be null.
   */
  public ScanResult(List<DocumentPositionedInfo> problems) {
    this.problems = problems == null ? new ArrayList<DocumentPositionedInfo>() : problems;
  }

  /**
   * @return <code>true</code> if no problem was found.
   */
  public boolean isValid() {
    return problems.isEmpty();
  }

  /**
   * @return The problems found.
   */
  public List<DocumentPositionedInfo> getProblems() {
    return problems;
  }
}
