// Stand-in for the absent core library: a content completion candidate that inserts markup (a close tag, a comment, a CDATA section).
package ro.sync.contentcompletion;

/**
 * A content completion candidate that inserts markup: a close tag, a comment, a CDATA section.
 */
public class MarkupCompletionItem extends CompletionItem {

  /**
   * @param type The kind of candidate.
   * @param renderString The text the list shows.
   * @param insertString The text inserted.
   * @param caretOffset The caret offset in the inserted text, -1 for its end.
   */
  public MarkupCompletionItem(int type, String renderString, String insertString, int caretOffset) {
    super(type, renderString, insertString, caretOffset);
  }
}
