// Stand-in for the absent core library: keeps the custom validation engines configured in the options.
package ro.sync.customscanners;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the custom validation engines. None are configured here.
 */
public class ScannerManager {

  /** The instance. */
  private static final ScannerManager INSTANCE = new ScannerManager();

  /** The configured engines. */
  private final List<PluggableErrorScannerConfiguration> scanners = new ArrayList<PluggableErrorScannerConfiguration>();

  /**
   * @return The instance.
   */
  public static ScannerManager getInstance() {
    return INSTANCE;
  }

  /**
   * @param contentType The content type of the document.
   * @param checkLicense <code>true</code> to keep only the engines the licence allows.
   * @return The engines that apply, a new list.
   */
  public List<PluggableErrorScannerConfiguration> getScanners(String contentType, boolean checkLicense) {
    return new ArrayList<PluggableErrorScannerConfiguration>(scanners);
  }

  /**
   * Runs an engine over the document of an editor.
   *
   * @param scanner The engine.
   * @param editor The editor of the document.
   * @return The result: no problems, since no engine runs here.
   */
  public ScanResult scan(PluggableErrorScannerConfiguration scanner, Object editor) {
    return new ScanResult(null);
  }
}
