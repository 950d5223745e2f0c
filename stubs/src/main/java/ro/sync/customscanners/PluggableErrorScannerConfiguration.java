// Stand-in for the absent core library: the configuration of a pluggable (custom) validation engine.
package ro.sync.customscanners;

/**
 * The configuration of a custom validation engine: a display name and the engine's own name.
 */
public class PluggableErrorScannerConfiguration {

  /** The name shown to the user. */
  private final String renderName;

  /** The engine's own name. */
  private final String nativeName;

  /**
   * @param renderName The name shown to the user.
   * @param nativeName The engine's own name.
   */
  public PluggableErrorScannerConfiguration(String renderName, String nativeName) {
    this.renderName = renderName;
    this.nativeName = nativeName;
  }

  /**
   * @return The name shown to the user.
   */
  public String getRenderName() {
    return renderName;
  }

  /**
   * @return The engine's own name.
   */
  public String getNativeName() {
    return nativeName;
  }
}
