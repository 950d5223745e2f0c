// Stand-in for the absent core library: an element of the visual editor's model.
package ro.sync.ecss.dom;

import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.extensions.api.node.AuthorParentNode;

/**
 * An element of the model.
 */
public class AuthorElement2 implements AuthorParentNode {

  /** The parent node, null for the root. */
  protected AuthorNode parent;

  @Override
  public AuthorNode getParent() {
    return parent;
  }
}
