// Stand-in for the absent core library: the content dragged or copied out of the visual editor.
package ro.sync.ecss.component;

/**
 * Transferred content.
 */
public class AuthorTransferredObject {
  /** The text content. */
  private final String textContent;

  /** @param textContent the text content. */
  public AuthorTransferredObject(String textContent) {
    this.textContent = textContent;
  }

  /** @return the text content. */
  public String getTextContent() {
    return textContent;
  }
}
