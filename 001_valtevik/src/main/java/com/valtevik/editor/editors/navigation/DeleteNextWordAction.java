package com.valtevik.editor.editors.navigation;

import com.valtevik.editor.editors.OxygenBaseEditor;

/**
 * Deletes the selection, or the text from the caret to the end of the word after it.
 */
public class DeleteNextWordAction extends DeleteWordAction {

  /**
   * @param editor The editor.
   */
  public DeleteNextWordAction(OxygenBaseEditor editor) {
    super(editor);
  }

  /**
   * @return The end of the word after the caret.
   */
  @Override
  protected int wordBoundary(String text, int caret) {
    return WordNextAction.nextWordEnd(text, caret);
  }
}
