// Stand-in for the absent core library: the formatting state of a document as it was loaded.
package ro.sync.exml.serialize.state;

/**
 * The formatting state of a loaded document.
 */
public class SerializationState {
  /** The content. */
  private final String content;

  /** @param content The content. */
  public SerializationState(String content) {
    this.content = content;
  }

  /** @return The content. */
  public String getContent() {
    return content;
  }
}
