// Stand-in for the absent core library: a content completion candidate: what the list shows and what is inserted.
package ro.sync.contentcompletion;

/**
 * A content completion candidate: its kind, the text the list shows, the text inserted and where
 * the caret goes in it.
 */
public class CompletionItem {

  /** The kind of candidate, which picks its icon. */
  private final int type;
  /** The text the list shows. */
  private final String renderString;
  /** The text inserted. */
  private String insertString;
  /** The caret offset in the inserted text, -1 for its end. */
  private final int caretOffset;
  /** The documentation shown beside the list, or <code>null</code>. */
  private String annotation;

  /**
   * @param type The kind of candidate, which picks its icon.
   * @param renderString The text the list shows.
   * @param insertString The text inserted.
   * @param caretOffset The caret offset in the inserted text, -1 for its end.
   */
  public CompletionItem(int type, String renderString, String insertString, int caretOffset) {
    this.type = type;
    this.renderString = renderString;
    this.insertString = insertString;
    this.caretOffset = caretOffset;
  }

  /** @return The kind of candidate, which picks its icon. */
  public int getType() {
    return type;
  }

  /** @return The text the list shows. */
  public String getRenderString() {
    return renderString;
  }

  /** @return The text inserted. */
  public String getInsertString() {
    return insertString;
  }

  /** @param insertString The text inserted. */
  public void setInsertString(String insertString) {
    this.insertString = insertString;
  }

  /** @return The caret offset in the inserted text, -1 for its end. */
  public int getCaretOffset() {
    return caretOffset;
  }

  /** @return The documentation shown beside the list, or <code>null</code>. */
  public String getAnnotation() {
    return annotation;
  }

  /** @param annotation The documentation shown beside the list. */
  public void setAnnotation(String annotation) {
    this.annotation = annotation;
  }
}
