// Stand-in for the absent core library: a node of a tree table that stands for an attribute.
package ro.sync.ui.treetable.model;

/**
 * A node of a tree table that stands for an attribute.
 */
public interface AttributeNode extends TreeTableNode {
}
