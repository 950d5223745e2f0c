// Stand-in for the absent core library: the tree model of the source of a document.
package ro.sync.outline;

/**
 * The tree model of the source of a document.
 */
public interface SourceTreeModel {
}
