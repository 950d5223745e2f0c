/*
 * An editor that reports the character at its caret to a listener. The multi-page editor
 * implements it by handing the listener to the text editor and to every page.
 */
package com.valtevik.editor.editors;

/**
 * An editor that accepts a listener of the character at the caret.
 */
public interface CharListenerSupport {

  /**
   * Sets the listener of the character at the caret.
   *
   * @param listener The listener, null to remove it.
   */
  void setCurrentCharListener(CaretCharListener listener);
}
