// Stand-in for the absent core library: a node of a tree table that stands for a model element.
package ro.sync.ui.treetable.model.elements;

import ro.sync.ui.treetable.model.TreeTableNode;

/**
 * A node of a tree table that stands for a model element.
 */
public interface TreeTableElement extends TreeTableNode {
}
