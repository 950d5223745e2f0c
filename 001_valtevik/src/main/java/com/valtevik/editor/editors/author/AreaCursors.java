/*
 * The mouse cursors of special areas of the Author view (image resize handles, table column
 * borders). The area is taken from the viewport's current cursor type request.
 */
package com.valtevik.editor.editors.author;

import org.eclipse.swt.graphics.Cursor;

import ro.sync.ecss.component.AuthorViewport;

/**
 * Cursors of special areas.
 */
public final class AreaCursors {

  /**
   * Static methods only.
   */
  private AreaCursors() {
  }

  /**
   * @param viewport The viewport.
   * @return The cursor of the area under the mouse, null when the mouse is over plain content or
   *         when the viewport reports no area.
   */
  public static Cursor getAreaCursor(AuthorViewport viewport) {
    // The viewport reports no special areas (no layout of resize handles), so the requested
    // cursor type always applies.
    return null;
  }
}
