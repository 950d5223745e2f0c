// Stand-in for the absent core library: a node of the visual editor's model that has children.
package ro.sync.ecss.extensions.api.node;

/**
 * A node that has children.
 */
public interface AuthorParentNode extends AuthorNode {

  /**
   * @return The child nodes; none for the plain node.
   */
  default java.util.List<AuthorNode> getContentNodes() {
    return new java.util.ArrayList<AuthorNode>();
  }
}
