/*
 * Listener of the content changes of an editor. The text editor and the multi-page editor tell
 * their change listeners after every document change.
 */
package com.valtevik.editor.editors;

/**
 * Told when the content of an editor changes.
 */
public interface EditorChangeListener {

  /**
   * The content of the editor changed.
   */
  void editorChanged();
}
