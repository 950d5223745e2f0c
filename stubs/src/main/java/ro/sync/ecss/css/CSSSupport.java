// Stand-in for the absent core library: CSS support of the platform.
package ro.sync.ecss.css;

/**
 * CSS support of the platform. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class CSSSupport {

  /** The installed implementation. */
  private static CSSSupport instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(CSSSupport impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static CSSSupport getInstance() {
    return instance;
  }

  /** @return The font family the platform uses for text, the default for CSS rendering. */
  public abstract String getDefaultFontFamily();
}
