// Stand-in for the absent core library: the default locations of the external tools.
package ro.sync.xml.transformer.defaults;

/**
 * Defaults of the transformers.
 */
public class TransformerDefaults {
  /**
   * @return The ANT home the scenarios use by default: ANT_HOME from the environment, or "ant"
   *         under the working folder.
   */
  public static String getDefaultAntHomeDir() {
    String antHome = System.getenv("ANT_HOME");
    return antHome != null ? antHome : new java.io.File("ant").getAbsolutePath();
  }
}
