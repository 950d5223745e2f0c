// Stand-in for the absent core library: a node of the tree that a map editor's controller shows.
package ro.sync.ecss.nodes;

import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * A node of the map editor tree, possibly backed by a document node.
 */
public class ControllerNode {

  /** The document node, or null. */
  private final AuthorNode authorNode;

  /**
   * @param authorNode The document node, or null.
   */
  public ControllerNode(AuthorNode authorNode) {
    this.authorNode = authorNode;
  }

  /**
   * @return true if a document node backs this node.
   */
  public boolean hasAuthorNode() {
    return authorNode != null;
  }

  /**
   * @return The document node, or null.
   */
  public AuthorNode getAuthorNode() {
    return authorNode;
  }
}
