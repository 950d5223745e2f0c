// Stand-in for the absent core library: maps between the Markdown preview and its source.
package ro.sync.exml.editor.db.markdown;

import java.awt.Point;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Maps between the Markdown preview and its source.
 */
public class MarkdownPreviewUtil {

  /**
   * The view mode of the preview viewports (tags hidden).
   */
  public static final int VIEW_MODE = 0;

  /**
   * @param viewport The preview viewport.
   * @param location A location in the view.
   * @return The node shown there; none without a rendered document.
   */
  public static AuthorNode getNodeAtLocation(AuthorViewport viewport, Point location) {
    return null;
  }

  /**
   * @param element A node of the preview.
   * @return The offset in the Markdown source it was made from, -1 when unknown.
   */
  public static int getSourceOffset(AuthorElement element) {
    return -1;
  }
}
