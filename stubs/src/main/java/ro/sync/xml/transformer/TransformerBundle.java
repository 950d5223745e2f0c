// Stand-in for the absent core library: a compiled stylesheet with its transformer.
package ro.sync.xml.transformer;

import javax.xml.transform.Transformer;

/**
 * A transformer made from a stylesheet, with the name of the engine that made it.
 */
public class TransformerBundle {

  /** The transformer. */
  private final Transformer transformer;

  /** The engine name. */
  private final String transformerName;

  /**
   * @param transformer The transformer.
   * @param transformerName The engine name.
   */
  public TransformerBundle(Transformer transformer, String transformerName) {
    this.transformer = transformer;
    this.transformerName = transformerName;
  }

  /** @return The transformer. */
  public Transformer getTransformer() {
    return transformer;
  }

  /** @return The engine name. */
  public String getTransformerName() {
    return transformerName;
  }
}
