// Stand-in for the absent core library: the UI side of drag and drop in the visual editor's outline.
package ro.sync.ecss.component.ui.outline;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.tree.api.OutlineSelectionProvider;
import ro.sync.ecss.dom.AuthorElement2;

/**
 * The UI side of drag and drop in the outline; the outline runs the UI work.
 */
public abstract class OutlineDndSupport {

  /**
   * The outline.
   */
  private final OutlineSelectionProvider outline;

  /**
   * The editor viewport.
   */
  private final AuthorViewport viewport;

  /**
   * @param outline The outline.
   * @param viewport The editor viewport.
   */
  public OutlineDndSupport(OutlineSelectionProvider outline, AuthorViewport viewport) {
    this.outline = outline;
    this.viewport = viewport;
  }

  /**
   * @return The outline.
   */
  public OutlineSelectionProvider getOutline() {
    return outline;
  }

  /**
   * @return The editor viewport.
   */
  public AuthorViewport getViewport() {
    return viewport;
  }

  /**
   * @param runnable Work to run on the UI thread.
   */
  protected abstract void runOnUiThread(Runnable runnable);

  /**
   * Selects the nodes after a drop; the outline overrides it.
   *
   * @param draggedNodes The nodes dropped.
   */
  protected void selectNodes(AuthorElement2[] draggedNodes) {
  }

  /**
   * Called after a drop: the dropped nodes are selected again.
   *
   * @param draggedNodes The nodes dropped.
   */
  public void dropDone(AuthorElement2[] draggedNodes) {
    selectNodes(draggedNodes);
  }
}
