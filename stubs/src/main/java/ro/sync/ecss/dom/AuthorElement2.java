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

  /** The qualified name. */
  protected String name = "";

  /** @return the name shown to the user: the qualified name. */
  public String getDisplayName() {
    return name;
  }

  /**
   * The offset where the node starts in the document content.
   */
  protected int startOffset;

  /**
   * @return The offset where the node starts in the document content.
   */
  public int getStartOffset() {
    return startOffset;
  }
}
