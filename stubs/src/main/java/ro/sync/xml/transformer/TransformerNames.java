// Stand-in for the absent core library: the transformers offered for each kind of scenario.
package ro.sync.xml.transformer;

/**
 * Transformer names. The served Saxon-HE does XSLT and XQuery here; the other engines are those
 * of the core and are not offered.
 */
public class TransformerNames {
  /** Saxon-HE. */
  public static final String SAXON_HE = "Saxon-HE";

  /** @return The XSLT transformers. */
  public static String[] getXsltTransformers() {
    return new String[] {SAXON_HE};
  }

  /** @return The XSLT transformers for JSON input. */
  public static String[] getXsltJsonTransformers() {
    return new String[] {SAXON_HE};
  }

  /** @return The XQuery transformers. */
  public static String[] getXQueryTransformers() {
    return new String[] {SAXON_HE};
  }

  /** @return The XQuery transformers for JSON input. */
  public static String[] getXQueryJsonTransformers() {
    return new String[] {SAXON_HE};
  }
}
