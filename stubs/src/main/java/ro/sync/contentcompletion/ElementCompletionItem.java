// Stand-in for the absent core library: a content completion candidate that inserts an element.
package ro.sync.contentcompletion;

import ro.sync.contentcompletion.xml.CIElement;

/**
 * A content completion candidate that inserts an element.
 */
public class ElementCompletionItem extends CompletionItem {

  /** The element. */
  private final CIElement element;

  /**
   * @param type The kind of candidate.
   * @param element The element.
   * @param insertString The text inserted.
   * @param caretOffset The caret offset in the inserted text, -1 for its end.
   */
  public ElementCompletionItem(int type, CIElement element, String insertString, int caretOffset) {
    super(type, element.getQName(), insertString, caretOffset);
    this.element = element;
  }

  /** @return The element. */
  public CIElement getElement() {
    return element;
  }
}
