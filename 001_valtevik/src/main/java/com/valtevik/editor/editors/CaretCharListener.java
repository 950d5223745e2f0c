/*
 * Listener of the character at the caret. The text editor tells it the code of the character
 * after each caret move; the multi-page editor hands the same listener to its text editor and to
 * every page, so the character map keeps following the caret after a page switch.
 */
package com.valtevik.editor.editors;

/**
 * Told of the character at the caret.
 */
public interface CaretCharListener {

  /**
   * The character at the caret changed.
   *
   * @param charCode The code of the character at the caret.
   */
  void caretCharChanged(int charCode);
}
