package com.valtevik.editor.editors;

/**
 * The side of a text editor that hosts the panels and listeners shown around the text: the
 * information panel and the listener of the character at the caret.
 */
public interface EditorHost {

  /**
   * Removes the information panel shown above the text.
   */
  void hideInfoPanel();

  /**
   * @param currentCharListener Told of the character at the caret.
   */
  void setCurrentCharListener(CaretCharListener currentCharListener);
}
