package com.valtevik.editor.editors.navigation;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * Extends the selection of a text widget to a new caret offset, keeping the end of the
 * selection away from the caret as the anchor.
 */
public class TextSelectionHelper {

  /**
   * Static helpers only.
   */
  private TextSelectionHelper() {
  }

  /**
   * @param newCaretPos The new caret offset, in the widget.
   * @param caretRegion The text widget.
   */
  public static void selectTo(int newCaretPos, StyledText caretRegion) {
    Point selection = caretRegion.getSelection();
    int caret = caretRegion.getCaretOffset();
    int anchor = caret == selection.x ? selection.y : selection.x;
    caretRegion.setSelection(anchor, newCaretPos);
    caretRegion.showSelection();
  }
}
