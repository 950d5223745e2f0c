// Stand-in for the absent core library: a location given by a grid node.
package ro.sync.exml.editor.xmleditor.grid;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.nodes.GridNode;

/**
 * A location that points at a grid node.
 */
public class GridPositionedInfo extends DocumentPositionedInfo {

  /** The node. */
  private final GridNode node;

  /**
   * @param severity The severity.
   * @param message The message.
   * @param node The node.
   */
  public GridPositionedInfo(int severity, String message, GridNode node) {
    super(severity, message);
    this.node = node;
  }

  /** @return The node. */
  public GridNode getNode() {
    return node;
  }
}
