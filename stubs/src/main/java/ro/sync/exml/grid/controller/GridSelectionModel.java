// Stand-in for the absent core library: the selection of the grid.
package ro.sync.exml.grid.controller;

import ro.sync.exml.nodes.GridNode;

/**
 * Keeps the nodes selected in the grid.
 */
public class GridSelectionModel {

  /** The current selection. */
  private GridSelection selection = new GridSelection(null);

  /** @param nodes The nodes to select. */
  public void select(GridNode[] nodes) {
    selection = new GridSelection(nodes);
  }

  /** Clears the selection. */
  public void clearSelection() {
    selection = new GridSelection(null);
  }

  /** @return The current selection. */
  public GridSelection getSelection() {
    return selection;
  }
}
