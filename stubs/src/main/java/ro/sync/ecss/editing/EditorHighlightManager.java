// Stand-in for the absent core library: the Author editor's controller that also keeps the persistent highlights.
package ro.sync.ecss.editing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.ecss.controller.AuthorController;
import ro.sync.ecss.controller.AuthorDocumentControllerImpl;
import ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;

/**
 * The editor's controller with its persistent highlights and completion support.
 */
public class EditorHighlightManager extends AuthorController {

  /** The highlight listeners. */
  private final List<AuthorPersistentHighlightsListener> highlightListeners =
      new CopyOnWriteArrayList<AuthorPersistentHighlightsListener>();
  /** The completion support, as given. */
  private Object completionSupport;

  /** @param documentController The document controller that makes the edits. */
  public EditorHighlightManager(AuthorDocumentControllerImpl documentController) {
    super(documentController);
  }

  /** @param l Told when persistent highlights change. */
  public void addAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l) {
    highlightListeners.add(l);
  }

  /** @param l A listener added before. */
  public void removeAuthorPersistentHighlightListener(AuthorPersistentHighlightsListener l) {
    highlightListeners.remove(l);
  }

  /** @return The completion support, as given. */
  public Object getCompletionSupport() {
    return completionSupport;
  }

  /** @param completionSupport The completion support. */
  public void setCompletionSupport(Object completionSupport) {
    this.completionSupport = completionSupport;
  }
}
