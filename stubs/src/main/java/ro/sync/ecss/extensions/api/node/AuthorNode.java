// Stand-in for the absent core library: a node of the document model of the visual editor.
package ro.sync.ecss.extensions.api.node;

/**
 * A node of the document model.
 */
public interface AuthorNode {

  /**
   * @return The parent node, null for the root.
   */
  AuthorNode getParent();
}
