// Stand-in for the absent core library: filters the validation messages at a place of the visual editor's model.
package ro.sync.ecss.dom;

/**
 * Filters validation messages at a place.
 */
public class MessagesOccurrencesFilter {
  /** The offset. */
  private final int offset;

  /** @param offset The offset. */
  public MessagesOccurrencesFilter(int offset) {
    this.offset = offset;
  }

  /** @return The offset. */
  public int getOffset() {
    return offset;
  }
}
