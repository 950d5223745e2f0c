// Stand-in for the absent core library: a filter of the nodes of a tree table.
package ro.sync.ui.treetable.model;

/**
 * A filter of the nodes of a tree table.
 */
public interface TreeFilter {

  /**
   * @param node A node.
   * @return <code>true</code> to show it.
   */
  boolean accept(TreeTableNode node);
}
