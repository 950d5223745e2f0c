// Stand-in for the absent core library: gives the texts of the nodes of a tree table.
package ro.sync.ui.treetable.model;

/**
 * Gives the texts of the nodes of a tree table.
 */
public interface TreeLabelProvider {

  /**
   * @param node A node.
   * @return Its text.
   */
  default String getText(TreeTableNode node) {
    return String.valueOf(node);
  }
}
