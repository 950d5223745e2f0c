package com.valtevik.spelling.editor;

import com.valtevik.editor.editors.OxygenBaseEditor;

import ro.sync.azcheck.ui.TextSource;

/**
 * The text of a text editor, as the spell checker reads it.
 */
public class SpellCheckTextSource implements TextSource {

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * <code>true</code> to visit the whole content, <code>false</code> for the visible part.
   */
  private final boolean visitingStrategy;

  /**
   * @param editor The editor.
   * @param visitingStrategy <code>true</code> to visit the whole content.
   */
  public SpellCheckTextSource(OxygenBaseEditor editor, boolean visitingStrategy) {
    this.editor = editor;
    this.visitingStrategy = visitingStrategy;
  }

  /**
   * @return The text of the editor's document.
   */
  @Override
  public String getText() {
    return editor.getDocument() == null ? "" : editor.getDocument().get();
  }
}
