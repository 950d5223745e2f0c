// Stand-in for the absent core library: installs the sandbox security manager.
package ro.sync.security.manager;

/**
 * Installs the sandbox security manager; here it only records the request.
 */
public class SandboxSecurityManagerInstaller {

  /**
   * Whether the installation was requested.
   */
  private static boolean installed;

  /**
   * Records that the sandbox security manager is requested.
   */
  public static void installSecurityManager() {
    installed = true;
  }

  /**
   * @return Whether the installation was requested.
   */
  public static boolean isInstalled() {
    return installed;
  }
}
