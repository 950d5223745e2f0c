// Stand-in for the absent core library: hooks into the host platform.
package ro.sync.exml;

public class PlatformHooks {
  private static PlatformHandler platformHandler;
  private static BrowserLauncher browserLauncher;

  public static void setPlatformHandler(PlatformHandler handler) {
    platformHandler = handler;
  }

  public static PlatformHandler getPlatformHandler() {
    return platformHandler;
  }

  public static void setBrowserLauncher(BrowserLauncher launcher) {
    browserLauncher = launcher;
  }

  public static BrowserLauncher getBrowserLauncher() {
    return browserLauncher;
  }
}
