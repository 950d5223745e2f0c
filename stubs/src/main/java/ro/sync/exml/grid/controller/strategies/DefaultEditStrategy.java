// Stand-in for the absent core library: the default way the grid edits its cells.
package ro.sync.exml.grid.controller.strategies;

/**
 * The default edit strategy of the grid.
 */
public class DefaultEditStrategy {
}
