// Stand-in for the absent core library: a content completion proposal: the text to insert and how.
package ro.sync.exml.editor.completion;

/**
 * A content completion proposal: the text to insert and how.
 */
public class ProposalInfo {

  /** The text to insert. */
  private final Object insertText;
  /** The insertion options. */
  private final int insertOptions;

  /**
   * @param insertText The text to insert.
   * @param insertOptions The insertion options.
   */
  public ProposalInfo(Object insertText, int insertOptions) {
    this.insertText = insertText;
    this.insertOptions = insertOptions;
  }

  /** @return The text to insert. */
  public Object getInsertText() {
    return insertText;
  }

  /** @return The insertion options. */
  public int getInsertOptions() {
    return insertOptions;
  }
}
