// Stand-in for the absent core library: the base of the visual editor's document controller (obfuscated core type).
package ro.sync.ecss.g;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.ecss.component.g_2;
import ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;

/**
 * Keeps the document trackers and the persistent highlight listeners.
 */
public class i {
  /** The document trackers. */
  private final List<g_2> trackers = new CopyOnWriteArrayList<>();
  /** The highlight listeners. */
  private final List<AuthorPersistentHighlightsListener> highlightListeners = new CopyOnWriteArrayList<>();

  /** @param tracker told of document changes. */
  public void mf(g_2 tracker) {
    trackers.add(tracker);
  }

  /** @param l told of persistent highlight changes. */
  public void addAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l) {
    highlightListeners.add(l);
  }

  /** @param l the listener to remove. */
  public void removeAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l) {
    highlightListeners.remove(l);
  }

  /** The document. */
  private final ro.sync.ecss.dom.y document = new ro.sync.ecss.dom.y();

  /** @return the document. */
  public ro.sync.ecss.dom.y c() {
    return document;
  }
}
