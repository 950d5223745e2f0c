// Stand-in for the absent core library: the nodes selected in the grid.
package ro.sync.exml.grid.controller;

import ro.sync.exml.nodes.GridNode;

/**
 * The nodes selected in the grid.
 */
public class GridSelection {

  /** The selected nodes. */
  private final GridNode[] nodes;

  /** @param nodes The selected nodes. */
  public GridSelection(GridNode[] nodes) {
    this.nodes = nodes != null ? nodes : new GridNode[0];
  }

  /** @return The selected nodes. */
  public GridNode[] getNodes() {
    return nodes;
  }
}
