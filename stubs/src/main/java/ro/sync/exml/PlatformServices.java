// Stand-in for the absent core library: thread services of the host platform.
package ro.sync.exml;

/**
 * thread services of the host platform. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class PlatformServices {

  /** The installed implementation. */
  private static PlatformServices instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(PlatformServices impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static PlatformServices getInstance() {
    return instance;
  }

  /** Runs the task later on the user interface thread. */
  public abstract void invokeLater(Runnable task);

  /** Runs the task on the user interface thread and waits for it. */
  public abstract void invokeAndWait(Runnable task);
}
