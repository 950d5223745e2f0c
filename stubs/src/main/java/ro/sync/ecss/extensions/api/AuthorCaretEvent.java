// Stand-in for the absent core library: the event of a caret move in the visual editor.
package ro.sync.ecss.extensions.api;

import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * A caret move: the new offset and the node that holds it.
 */
public class AuthorCaretEvent {

  /** The node at the caret. */
  private final AuthorNode node;

  /** The caret offset. */
  private final int offset;

  /**
   * @param node The node at the caret.
   * @param offset The caret offset.
   */
  public AuthorCaretEvent(AuthorNode node, int offset) {
    this.node = node;
    this.offset = offset;
  }

  /** @return The node at the caret. */
  public AuthorNode getNode() {
    return node;
  }

  /** @return The caret offset. */
  public int getOffset() {
    return offset;
  }

  /** @return The selected intervals (start, end pairs), null when nothing is selected. */
  public java.util.List<int[]> getSelectionIntervals() {
    return null;
  }
}
