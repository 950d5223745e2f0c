package com.valtevik.editor.editors;

/**
 * Told when an editor enters and leaves linked editing mode.
 */
public interface LinkedModeListener {

  /**
   * Linked mode started.
   */
  void linkedModeEntered();

  /**
   * Linked mode ended.
   */
  void linkedModeLeft();
}
