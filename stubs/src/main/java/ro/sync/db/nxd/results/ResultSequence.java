// Stand-in for the absent core library: the sequence of items a database query returned.
package ro.sync.db.nxd.results;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a query result, as text.
 */
public class ResultSequence {

  /** The items. */
  private final List<String> items;

  /**
   * @param items The items of the sequence.
   */
  public ResultSequence(List<String> items) {
    this.items = new ArrayList<>(items);
  }

  /**
   * @return The items of the sequence.
   */
  public List<String> getItems() {
    return items;
  }
}
