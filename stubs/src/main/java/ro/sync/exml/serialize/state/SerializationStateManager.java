// Stand-in for the absent core library: computes the formatting state of loaded documents.
package ro.sync.exml.serialize.state;

/**
 * Computes formatting states.
 */
public class SerializationStateManager {
  /** The shared instance. */
  private static final SerializationStateManager INSTANCE = new SerializationStateManager();

  /** @return The shared instance. */
  public static SerializationStateManager getInstance() {
    return INSTANCE;
  }

  /**
   * @param previous The previous state, or null.
   * @param content The loaded content.
   * @param loaded The loaded document.
   * @return The state of the content.
   */
  public Object computeState(Object previous, String content, Object loaded) {
    return new SerializationState(content);
  }
}
