// Stand-in for the absent core library: the event of a change of the visual editor's document.
package ro.sync.ecss.extensions.api;

/**
 * A document change.
 */
public class AuthorDocumentEvent {
  /** The change type. */
  private final int type;

  /** @param type the change type. */
  public AuthorDocumentEvent(int type) {
    this.type = type;
  }

  /** @return the change type. */
  public int getType() {
    return type;
  }
}
