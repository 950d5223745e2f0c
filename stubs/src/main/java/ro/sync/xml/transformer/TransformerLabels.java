// Stand-in for the absent core library: the names shown for the transformers.
package ro.sync.xml.transformer;

/**
 * Display names of transformers.
 */
public class TransformerLabels {
  /**
   * @param transformer The transformer name.
   * @return The name shown; the transformer names are shown as they are.
   */
  public static String getDisplayName(String transformer) {
    return transformer;
  }
}
