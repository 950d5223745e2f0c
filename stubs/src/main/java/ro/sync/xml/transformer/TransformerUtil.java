// Stand-in for the absent core library: transformer helpers.
package ro.sync.xml.transformer;

/**
 * Transformer helpers.
 */
public class TransformerUtil {

  /**
   * @param transformerName The name of a transformer.
   * @return The name shown to the user: the name itself.
   */
  public static String getDisplayName(String transformerName) {
    return transformerName;
  }
}
