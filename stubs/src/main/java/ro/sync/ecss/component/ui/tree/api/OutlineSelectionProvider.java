// Stand-in for the absent core library: gives the nodes selected in the visual editor's outline.
package ro.sync.ecss.component.ui.tree.api;

import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Gives the nodes selected in the outline.
 */
public interface OutlineSelectionProvider {

  /**
   * @param includeChildren <code>true</code> to drop the nodes whose ancestor is selected too.
   * @return The selected nodes.
   */
  AuthorNode[] getSelectedNodes(boolean includeChildren);
}
