// Stand-in for the absent core library: a node of the document model of the visual editor.
package ro.sync.ecss.extensions.api.node;

/**
 * A node of the document model.
 */
public interface AuthorNode {

  /**
   * The type of an element node.
   */
  int NODE_TYPE_ELEMENT = 0;

  /**
   * @return The parent node, null for the root.
   */
  AuthorNode getParent();

  /**
   * @return The node type (6 for an attribute-like pseudo node; 0 by default).
   */
  default int getType() {
    return 0;
  }

  /**
   * @return The base URL of the node from xml:base, null when the model keeps none.
   */
  default java.net.URL getXMLBaseURL() {
    return null;
  }
}
