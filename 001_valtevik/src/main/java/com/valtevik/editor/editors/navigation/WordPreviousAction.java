package com.valtevik.editor.editors.navigation;

import com.valtevik.editor.editors.OxygenBaseEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.StyledText;

/**
 * Moves the caret of a text editor to the start of the word before it.
 */
public class WordPreviousAction extends Action {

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
  public WordPreviousAction(int actionCode, OxygenBaseEditor editor) {
    this.actionCode = actionCode;
    this.caretRegion = editor.getStyledText();
  }

  /**
   * Moves to the start of the previous word.
   */
  @Override
  public void run() {
    moveCaret(previousWordStart(caretRegion.getText(), caretRegion.getCaretOffset()));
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
   * @return The start of the word before the offset: white space is skipped, then the run of
   * characters of the same kind (word characters or other characters).
   */
  static int previousWordStart(String text, int offset) {
    int i = offset;
    while (i > 0 && Character.isWhitespace(text.charAt(i - 1))) {
      i--;
    }
    if (i > 0) {
      boolean word = isWordChar(text.charAt(i - 1));
      while (i > 0 && !Character.isWhitespace(text.charAt(i - 1)) && isWordChar(text.charAt(i - 1)) == word) {
        i--;
      }
    }
    return i;
  }

  /**
   * @param ch A character.
   * @return <code>true</code> for letters, digits and the underscore.
   */
  static boolean isWordChar(char ch) {
    return Character.isLetterOrDigit(ch) || ch == '_';
  }
}
