// Stand-in for the absent core library: the default handler of the drops in the visual editor's outline.
package ro.sync.ecss.component.ui.outline;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.dom.AuthorElement2;

/**
 * Default drop handler. The stand-in model holds no document, so no drop is done; the support is
 * told so that it reselects the dragged nodes.
 */
public class DefaultOutlineDndHandler implements OutlineDndHandler {

  /**
   * The editor viewport.
   */
  private final AuthorViewport viewport;

  /**
   * The UI side.
   */
  private final OutlineDndSupport support;

  /**
   * @param viewport The editor viewport.
   * @param support The UI side.
   */
  public DefaultOutlineDndHandler(AuthorViewport viewport, OutlineDndSupport support) {
    this.viewport = viewport;
    this.support = support;
  }

  @Override
  public boolean drop(AuthorElement2[] draggedNodes, AuthorElement2 target, int location, boolean move) {
    support.dropDone(draggedNodes);
    return false;
  }

  /**
   * @return The editor viewport.
   */
  public AuthorViewport getViewport() {
    return viewport;
  }
}
