// Stand-in for the absent core library: the model of a tree table (a Swing tree model).
package ro.sync.ui.treetable.model;

import javax.swing.tree.TreeModel;

/**
 * The model of a tree table: a tree model whose nodes are TreeTableNodes.
 */
public interface TreeTableModel extends TreeModel {
}
