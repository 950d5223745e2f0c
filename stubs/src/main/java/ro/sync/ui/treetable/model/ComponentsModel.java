// Stand-in for the absent core library: the components shown in a components tree.
package ro.sync.ui.treetable.model;

/**
 * The components shown in a components tree, kept in a tree table model.
 */
public class ComponentsModel {

  /**
   * The tree table model that holds the nodes.
   */
  private final TreeTableModel treeModel;

  /**
   * Constructor.
   *
   * @param treeModel The tree table model that holds the nodes.
   */
  public ComponentsModel(TreeTableModel treeModel) {
    this.treeModel = treeModel;
  }

  /**
   * @return The tree table model that holds the nodes.
   */
  public TreeTableModel getTreeModel() {
    return treeModel;
  }
}
