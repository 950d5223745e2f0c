/*
 * The owner of a text widget that decides whether a paste may change the text: a read-only
 * owner drops pastes.
 */
package com.valtevik.editor.swtutil;

/**
 * Guard of the paste operation.
 */
public interface PasteGuard {

  /**
   * @return <code>true</code> if the text is read-only, so a paste is ignored.
   */
  boolean isReadOnly();
}
