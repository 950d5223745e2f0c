// Stand-in for the absent core library: the tree model of the properties of the selected schema component.
package ro.sync.xsd.pagexsd.view.properties.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import ro.sync.exml.editor.tree.state.TreeState;
import ro.sync.ui.treetable.model.TreeTableModel;

public class PropertiesTreeModel extends DefaultTreeModel implements TreeTableModel {

  private final TreeState treeState;

  public PropertiesTreeModel(TreeState treeState) {
    super(new DefaultMutableTreeNode());
    this.treeState = treeState;
  }

  public TreeState getTreeState() {
    return treeState;
  }
}
