// Stand-in for the absent core library: an entry that a node factory adds to a tree's context menu.
package ro.sync.ui.treetable.model;

/**
 * An entry of a components tree's context menu.
 */
public interface ContextMenuItem {

  /**
   * @return The text of the entry.
   */
  String getText();

  /**
   * Runs the entry on a node.
   *
   * @param node The selected node, may be null.
   */
  void perform(TreeTableNode node);
}
