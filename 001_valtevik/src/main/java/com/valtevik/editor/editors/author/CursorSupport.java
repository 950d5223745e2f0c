/*
 * Mouse cursor helpers of the Author component.
 */
package com.valtevik.editor.editors.author;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * Cursor helpers.
 */
public final class CursorSupport {

  /**
   * Static methods only.
   */
  private CursorSupport() {
  }

  /**
   * After a scroll the area under the mouse changed, so a cursor chosen for an area (a hand over a
   * link, a resize arrow) must go back to the text cursor.
   *
   * @param cursor The current cursor, may be null.
   * @return true if it is set and is not the text cursor.
   */
  public static boolean needsReset(Cursor cursor) {
    return cursor != null && cursor != Display.getDefault().getSystemCursor(SWT.CURSOR_IBEAM);
  }
}
