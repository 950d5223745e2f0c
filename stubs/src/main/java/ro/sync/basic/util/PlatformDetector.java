// Stand-in for the absent core library: tells the operating system and the host the application runs on.
package ro.sync.basic.util;

import java.util.Locale;

/**
 * Platform detection from the JVM's system properties.
 */
public class PlatformDetector {

  /**
   * The lower case operating system name.
   */
  private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

  /**
   * @return <code>true</code> on macOS.
   */
  public static boolean isMacOS() {
    return OS_NAME.startsWith("mac");
  }

  /**
   * @return <code>true</code> on Windows.
   */
  public static boolean isWin() {
    return OS_NAME.startsWith("windows");
  }

  /**
   * @return <code>true</code> on Linux.
   */
  public static boolean isLinux() {
    return OS_NAME.startsWith("linux");
  }

  /**
   * @return <code>true</code> when the application runs inside Eclipse (an OSGi framework started
   *         it).
   */
  public static boolean isEclipse() {
    return System.getProperty("osgi.framework") != null;
  }
}
