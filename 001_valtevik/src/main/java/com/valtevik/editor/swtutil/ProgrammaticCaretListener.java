package com.valtevik.editor.swtutil;

/**
 * Told when the code, not the user, moved the caret of an editor.
 */
public interface ProgrammaticCaretListener {

  /**
   * The caret was moved by the code.
   */
  void caretMoved();
}
