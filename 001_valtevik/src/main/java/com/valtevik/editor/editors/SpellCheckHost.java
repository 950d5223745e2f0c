package com.valtevik.editor.editors;

/**
 * An editor whose text is spell checked.
 */
public interface SpellCheckHost {

  /**
   * Applies the changed spell checking options and checks the text again.
   */
  void refreshSpellCheckOptions();
}
