// Stand-in for the absent core library: an error scanner that asks several scanners.
package ro.sync.exml.validate.scanners;

/**
 * An error scanner that asks several scanners.
 */
public class CompositeErrorScanner extends ro.sync.exml.validate.ErrorScanner {

  /** The scanners, asked in order. */
  private final ro.sync.exml.validate.ErrorScanner[] scanners;

  /**
   * @param scanners The scanners, asked in order.
   */
  public CompositeErrorScanner(ro.sync.exml.validate.ErrorScanner[] scanners) {
    this.scanners = scanners;
  }

  /**
   * @return The scanners.
   */
  public ro.sync.exml.validate.ErrorScanner[] getScanners() {
    return scanners;
  }

  /**
   * @return The problems that the scanners find, in their order.
   */
  @Override
  public java.util.List<ro.sync.document.DocumentPositionedInfo> scan(String systemId, String content) {
    java.util.List<ro.sync.document.DocumentPositionedInfo> problems =
        new java.util.ArrayList<ro.sync.document.DocumentPositionedInfo>();
    for (ro.sync.exml.validate.ErrorScanner scanner : scanners) {
      if (scanner != null) {
        problems.addAll(scanner.scan(systemId, content));
      }
    }
    return problems;
  }
}
