// Stand-in for the absent core library: gives the content of a tree table.
package ro.sync.ui.treetable.model;

/**
 * Gives the content of a tree table.
 */
public interface ContentProvider {
}
