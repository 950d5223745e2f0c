// Stand-in for the absent core library: the mouse cursor shapes of the visual editor.
package ro.sync.ecss.extensions.api;

/**
 * Cursor shapes.
 */
public enum CursorType {
  /** Arrow. */
  CURSOR_NORMAL,
  /** Text I-beam. */
  CURSOR_TEXT,
  /** Hand. */
  CURSOR_HAND,
  /** Wait. */
  CURSOR_WAIT,
  /** Move. */
  CURSOR_MOVE,
  /** Horizontal resize. */
  CURSOR_RESIZE_HORIZONTAL,
  /** Vertical resize. */
  CURSOR_RESIZE_VERTICAL;

  /** @return true for the resize cursors. */
  public boolean isResizeCursor() {
    return this == CURSOR_RESIZE_HORIZONTAL || this == CURSOR_RESIZE_VERTICAL;
  }
}
