package com.valtevik.editor;

/**
 * Tells whether the text page of an editor is the active one, so that the actions that work
 * on the text are enabled only then.
 */
public interface TextOnlyPageDetector {

  /**
   * @return <code>true</code> if the text page is active, or the editor has only a text page.
   */
  boolean isActive();
}
