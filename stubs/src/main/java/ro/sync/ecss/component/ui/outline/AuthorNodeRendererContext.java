// Stand-in for the absent core library: the rendering context of a node of the visual editor's outline.
package ro.sync.ecss.component.ui.outline;

import ro.sync.contentcompletion.editor.ElementRenderingContext;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * The rendering context of an outline node.
 */
public class AuthorNodeRendererContext extends ElementRenderingContext {

  /**
   * The node rendered.
   */
  private final AuthorNode node;

  /**
   * @param node The node rendered.
   */
  public AuthorNodeRendererContext(AuthorNode node) {
    super(null);
    this.node = node;
  }

  /**
   * @return The node rendered.
   */
  public AuthorNode getAuthorNode() {
    return node;
  }
}
