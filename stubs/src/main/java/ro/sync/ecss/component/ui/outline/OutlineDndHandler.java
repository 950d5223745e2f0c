// Stand-in for the absent core library: moves or copies the nodes dropped in the visual editor's outline.
package ro.sync.ecss.component.ui.outline;

import ro.sync.ecss.dom.AuthorElement2;

/**
 * Handles the drops of nodes in the outline.
 */
public interface OutlineDndHandler {

  /**
   * @param draggedNodes The nodes dragged.
   * @param target The node dropped on.
   * @param location Where, relative to the target (before, on, after: -1, 0, 1).
   * @param move <code>true</code> to move, <code>false</code> to copy.
   * @return <code>true</code> when the drop was done.
   */
  boolean drop(AuthorElement2[] draggedNodes, AuthorElement2 target, int location, boolean move);
}
