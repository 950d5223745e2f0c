package com.valtevik.editor.editors;

/**
 * Told when an editor is disposed.
 */
public interface DisposeCallback {

  /**
   * The editor was disposed.
   */
  void editorDisposed();
}
