package com.valtevik.editor.editors.navigation;

import com.valtevik.editor.editors.OxygenBaseEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * Deletes the selection, or the text between the caret and the word boundary that the subclass
 * finds (the end of the next word or the start of the previous one).
 */
public abstract class DeleteWordAction extends Action implements IUpdate {

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor.
   */
  protected DeleteWordAction(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * @param text The widget's text.
   * @param caret The caret offset.
   * @return The offset where the deleted range ends on the far side of the caret.
   */
  protected abstract int wordBoundary(String text, int caret);

  /**
   * Deletes through the widget, so the edit goes to the document and its undo history.
   */
  @Override
  public void run() {
    StyledText text = editor.getStyledText();
    if (text == null || !editor.isEditable()) {
      return;
    }
    Point selection = text.getSelection();
    if (selection.y > selection.x) {
      text.replaceTextRange(selection.x, selection.y - selection.x, "");
    } else {
      int caret = text.getCaretOffset();
      int boundary = wordBoundary(text.getText(), caret);
      text.replaceTextRange(Math.min(caret, boundary), Math.abs(boundary - caret), "");
    }
  }

  /**
   * Enabled while the editor can be edited.
   */
  @Override
  public void update() {
    setEnabled(editor.isEditable());
  }
}
