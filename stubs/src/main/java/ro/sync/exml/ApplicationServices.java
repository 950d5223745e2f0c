// Stand-in for the absent core library: services of the host application.
package ro.sync.exml;

import java.io.File;

/**
 * services of the host application. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class ApplicationServices {

  /** The installed implementation. */
  private static ApplicationServices instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(ApplicationServices impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static ApplicationServices getInstance() {
    return instance;
  }

  /** @return The name under which the application shows itself. */
  public abstract String getApplicationName();

  /** @return The directory where the application keeps its settings. */
  public abstract File getSettingsDir();
}
