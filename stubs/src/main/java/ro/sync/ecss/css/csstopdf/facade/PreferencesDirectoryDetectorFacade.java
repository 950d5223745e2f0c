// Stand-in for the absent core library: names the preferences directory of the processor.
package ro.sync.ecss.css.csstopdf.facade;

/**
 * Keeps the name of the preferences directory.
 */
public class PreferencesDirectoryDetectorFacade {

  /**
   * The preferences directory name.
   */
  private static String preferencesDirectoryName;

  /**
   * @param name The preferences directory name.
   */
  public static void setPreferencesDirectoryName(String name) {
    preferencesDirectoryName = name;
  }

  /**
   * @return The preferences directory name.
   */
  public static String getPreferencesDirectoryName() {
    return preferencesDirectoryName;
  }
}
