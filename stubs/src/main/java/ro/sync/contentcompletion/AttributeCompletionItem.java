// Stand-in for the absent core library: a content completion candidate that inserts an attribute.
package ro.sync.contentcompletion;

/**
 * A content completion candidate that inserts an attribute: its name, then an empty quoted value
 * with the caret inside.
 */
public class AttributeCompletionItem extends CompletionItem {

  /** <code>true</code> when the caret was at the start of an attribute name already written. */
  private boolean caretInName;

  /**
   * @param type The kind of candidate.
   * @param qName The qualified name of the attribute.
   */
  public AttributeCompletionItem(int type, String qName) {
    super(type, qName, qName + "=\"\"", qName.length() + 2);
  }

  /**
   * @param withValue <code>true</code> for the name with the empty value, <code>false</code> for
   *        the name alone.
   * @return The text that replaces an attribute name.
   */
  public String getReplacementString(boolean withValue) {
    return withValue ? getInsertString() : getRenderString();
  }

  /** @param caretInName <code>true</code> when the caret was at the start of a name. */
  public void setCaretInName(boolean caretInName) {
    this.caretInName = caretInName;
  }

  /** @return <code>true</code> when the caret was at the start of a name. */
  public boolean isCaretInName() {
    return caretInName;
  }
}
