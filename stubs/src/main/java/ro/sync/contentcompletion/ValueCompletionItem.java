// Stand-in for the absent core library: a content completion candidate that inserts a value.
package ro.sync.contentcompletion;

/**
 * A content completion candidate that inserts an attribute or element value.
 */
public class ValueCompletionItem extends CompletionItem {

  /**
   * @param type The kind of candidate.
   * @param value The value.
   */
  public ValueCompletionItem(int type, String value) {
    super(type, value, value, -1);
  }
}
