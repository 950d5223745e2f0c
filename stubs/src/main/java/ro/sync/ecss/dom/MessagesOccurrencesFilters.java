// Stand-in for the absent core library: makes message filters for a place of the visual editor's model.
package ro.sync.ecss.dom;

/**
 * Makes message filters.
 */
public class MessagesOccurrencesFilters {
  /**
   * @param controller The document controller.
   * @param document The document node.
   * @param offset The offset.
   * @return The filter for the offset.
   */
  public static MessagesOccurrencesFilter create(Object controller, AuthorDocumentNode document, int offset) {
    return new MessagesOccurrencesFilter(offset);
  }
}
