// Stand-in for the absent core library: lets the node actions drive the visual editor's outline tree.
package ro.sync.ecss.component.ui.tree.api;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Drives the outline tree.
 */
public interface OutlineTreeController {

  /**
   * @return The model of the tree.
   */
  TreeModel getTreeModel();

  /**
   * @param paths The paths to select.
   */
  void setSelectedPaths(TreePath[] paths);

  /**
   * @param node The node to select.
   */
  void selectNode(AuthorNode node);

  /**
   * @param nodes The nodes whose labels are refreshed.
   */
  void refreshNodes(AuthorNode[] nodes);
}
