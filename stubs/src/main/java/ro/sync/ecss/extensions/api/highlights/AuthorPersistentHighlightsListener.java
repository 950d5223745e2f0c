// Stand-in for the absent core library: told when persistent highlights change.
package ro.sync.ecss.extensions.api.highlights;

/**
 * Told of persistent highlight changes.
 */
public interface AuthorPersistentHighlightsListener {
  /** @param highlight the added highlight. */
  void highlightAdded(AuthorPersistentHighlight highlight);

  /** @param highlight the removed highlight. */
  void highlightRemoved(AuthorPersistentHighlight highlight);

  /** @param highlight the changed highlight. */
  void highlightUpdated(AuthorPersistentHighlight highlight);

  /** Many highlights changed. */
  void highlightsChanged();
}
