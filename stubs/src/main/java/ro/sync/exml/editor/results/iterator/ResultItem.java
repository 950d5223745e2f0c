// Stand-in for the absent core library: one item of an evaluation result.
package ro.sync.exml.editor.results.iterator;

/**
 * A result item, as text.
 */
public class ResultItem {

  /** The value of the item. */
  private final String value;

  /**
   * @param value The value of the item.
   */
  public ResultItem(String value) {
    this.value = value;
  }

  /**
   * @return The value of the item.
   */
  public String getValue() {
    return value;
  }
}
