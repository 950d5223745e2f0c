package com.valtevik.editor.editors.navigation;

import com.valtevik.editor.editors.OxygenBaseEditor;

/**
 * Deletes the selection, or the text from the start of the word before the caret to the caret.
 */
public class DeletePreviousWordAction extends DeleteWordAction {

  /**
   * @param editor The editor.
   */
  public DeletePreviousWordAction(OxygenBaseEditor editor) {
    super(editor);
  }

  /**
   * @return The start of the word before the caret.
   */
  @Override
  protected int wordBoundary(String text, int caret) {
    return WordPreviousAction.previousWordStart(text, caret);
  }
}
