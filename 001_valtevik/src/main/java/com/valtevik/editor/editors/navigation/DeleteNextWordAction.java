package com.valtevik.editor.editors.navigation;

import com.valtevik.editor.editors.OxygenBaseEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * Deletes the selection, or the text from the caret to the end of the word after it.
 */
public class DeleteNextWordAction extends Action implements IUpdate {

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor.
   */
  public DeleteNextWordAction(OxygenBaseEditor editor) {
    this.editor = editor;
  }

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
      int end = WordNextAction.nextWordEnd(text.getText(), caret);
      text.replaceTextRange(caret, end - caret, "");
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
