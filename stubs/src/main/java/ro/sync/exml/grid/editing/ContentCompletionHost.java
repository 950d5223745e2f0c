// Stand-in for the absent core library: the component that shows the grid's content completion.
package ro.sync.exml.grid.editing;

/**
 * Shows the content completion of the grid.
 */
public interface ContentCompletionHost {
}
