package com.valtevik.editor.editors.navigation;

import com.valtevik.editor.editors.OxygenBaseEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.StyledText;

/**
 * Moves the caret of a text editor to the end of the word after it.
 */
public class WordNextAction extends Action {

  /**
   * The text widget of the editor, the region the caret moves in.
   */
  protected final StyledText caretRegion;

  /**
   * The key code the action is bound to.
   */
  private final int actionCode;

  /**
   * @param actionCode The key code the action is bound to.
   * @param editor The editor.
   */
  public WordNextAction(int actionCode, OxygenBaseEditor editor) {
    this.actionCode = actionCode;
    this.caretRegion = editor.getStyledText();
  }

  /**
   * Moves to the end of the next word.
   */
  @Override
  public void run() {
    moveCaret(nextWordEnd(caretRegion.getText(), caretRegion.getCaretOffset()));
  }

  /**
   * @param newCaretPos The new caret offset, in the widget.
   */
  protected void moveCaret(int newCaretPos) {
    caretRegion.setCaretOffset(newCaretPos);
    caretRegion.showSelection();
  }

  /**
   * @param text The text.
   * @param offset An offset.
   * @return The end of the word after the offset: white space is skipped, then the run of
   * characters of the same kind.
   */
  static int nextWordEnd(String text, int offset) {
    int i = offset;
    int length = text.length();
    while (i < length && Character.isWhitespace(text.charAt(i))) {
      i++;
    }
    if (i < length) {
      boolean word = WordPreviousAction.isWordChar(text.charAt(i));
      while (i < length && !Character.isWhitespace(text.charAt(i))
          && WordPreviousAction.isWordChar(text.charAt(i)) == word) {
        i++;
      }
    }
    return i;
  }
}
