// Stand-in for the absent core library: converts between text anchors and grid nodes.
package ro.sync.exml.editor.xmleditor.grid;

import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.xmleditor.XMLAnchor;
import ro.sync.exml.grid.controller.GridController;
import ro.sync.exml.nodes.GridNode;

/**
 * Converts between text anchors and grid nodes.
 */
public class GridAnchorUtil {

  /**
   * @param controller The grid controller.
   * @param anchor The text anchor.
   * @return The node at the anchor; the stand-in knows no node offsets and returns null.
   */
  public static GridNode findNode(GridController controller, XMLAnchor anchor) {
    return null;
  }

  /**
   * @param controller The grid controller.
   * @return The anchor of the selection; the stand-in knows no node offsets and returns null.
   */
  public static Anchor getAnchor(GridController controller) {
    return null;
  }
}
