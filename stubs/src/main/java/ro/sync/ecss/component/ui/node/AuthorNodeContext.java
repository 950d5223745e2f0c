// Stand-in for the absent core library: a node of the visual editor given to rendering customizers.
package ro.sync.ecss.component.ui.node;

import ro.sync.contentcompletion.editor.ElementRenderingContext;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Rendering context of an author node.
 */
public class AuthorNodeContext extends ElementRenderingContext
    implements ro.sync.exml.workspace.api.node.NodeContext {
  /** The node. */
  private final AuthorNode node;

  /** @param node the node. */
  public AuthorNodeContext(AuthorNode node) {
    super(null);
    this.node = node;
  }

  /** @return the node. */
  public AuthorNode getAuthorNode() {
    return node;
  }
}
