// Stand-in for the absent core library: normalizes the whitespace of format elements while the model is built.
package ro.sync.ecss.dom.builder.format;

/**
 * Normalizes format elements.
 */
public class FormatNormalizer {
  /** The serialization state, or null. */
  private final Object state;

  /** @param state The serialization state, or null. */
  public FormatNormalizer(Object state) {
    this.state = state;
  }

  /** @return The serialization state, or null. */
  public Object getState() {
    return state;
  }
}
