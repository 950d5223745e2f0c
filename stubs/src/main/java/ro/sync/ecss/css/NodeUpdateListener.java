// Stand-in for the absent core library: told when a node of the visual editor's model is updated.
package ro.sync.ecss.css;

import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Told when a node is updated.
 */
public interface NodeUpdateListener {

  /**
   * @param node The node updated.
   */
  void nodeUpdated(AuthorNode node);
}
