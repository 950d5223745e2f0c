/*
 * The spell checker attached to an embedded source viewer, as the viewer's context menu sees it:
 * it tells the spelling error at an offset and learns a word into the user dictionary.
 */
package com.valtevik.spellcheck.viewer;

import ro.sync.azcheck.ui.SpellError;
import ro.sync.azcheck.ui.spellcontrol.SpellControlException;

/**
 * The spell checker of a source viewer.
 */
public interface SourceViewerSpellCheckerAdapter {

  /**
   * @param offset An offset in the viewer's document.
   * @return The spelling error at the offset, null when there is none.
   */
  SpellError getSpellErrorAt(int offset);

  /**
   * Adds the word of an error to the user dictionary.
   *
   * @param error The error.
   * @throws SpellControlException If the dictionary cannot be changed.
   */
  void learnWord(SpellError error) throws SpellControlException;
}
