// Stand-in for the absent core library: a listener told of the changes of the grid model.
package ro.sync.exml.grid.model;

import ro.sync.exml.nodes.GridNode;

/**
 * Told of the changes of the grid model.
 */
public interface GridModelListener {

  /** @param nodes The inserted nodes. */
  void nodesInserted(GridNode[] nodes);

  /** @param nodes The removed nodes. */
  void nodesRemoved(GridNode[] nodes);

  /** @param nodes The changed nodes. */
  void nodesChanged(GridNode[] nodes);

  /** @param node The changed node. */
  void nodeChanged(GridNode node);
}
