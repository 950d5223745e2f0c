// Stand-in for the absent core library: theme support of the platform.
package ro.sync.ui.theme;

/**
 * theme support of the platform. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class ThemeSupport {

  /** The installed implementation. */
  private static ThemeSupport instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(ThemeSupport impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static ThemeSupport getInstance() {
    return instance;
  }

  /** @return <code>true</code> if the platform shows a dark theme. */
  public abstract boolean isDarkTheme();
}
