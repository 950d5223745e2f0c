// Stand-in for the absent core library: makes the nodes of a components tree.
package ro.sync.ui.treetable.model;

/**
 * Makes the nodes of a components tree.
 */
public interface TreeNodeFactory {
}
