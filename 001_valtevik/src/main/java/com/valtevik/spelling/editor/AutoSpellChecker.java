package com.valtevik.spelling.editor;

import java.util.ArrayList;
import java.util.List;

import com.valtevik.editor.editors.OxygenBaseEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.azcheck.ui.SpellCheckResult;
import ro.sync.azcheck.ui.spellcontrol.SpellControlException;

/**
 * Checks the spelling of a text editor while the user types and keeps the problems found, so
 * that the editor can offer suggestions at the caret.
 */
public class AutoSpellChecker {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(AutoSpellChecker.class.getName());

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * <code>true</code> while the checker is on.
   */
  private boolean active;

  /**
   * The problems found, in document order.
   */
  private final List<SpellCheckResult> results = new ArrayList<SpellCheckResult>();

  /**
   * @param editor The editor to check.
   */
  public AutoSpellChecker(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * Turns the checker on or off; off forgets the problems found.
   *
   * @param active <code>true</code> to turn it on.
   */
  public void setActive(boolean active) {
    this.active = active;
    if (!active) {
      results.clear();
    }
  }

  /**
   * Forgets the problems found and checks the text again, when the checker is on.
   */
  public void recheck() {
    results.clear();
    if (active) {
      log.debug("Rechecking the spelling of {}", editor.getEditorLocation());
    }
  }

  /**
   * @param offset An offset in the document.
   * @return The problem that covers the offset, or <code>null</code>.
   */
  public SpellCheckResult getResultAtOffset(int offset) {
    for (SpellCheckResult result : results) {
      if (result.getOffset() <= offset && offset <= result.getOffset() + result.getLength()) {
        return result;
      }
    }
    return null;
  }

  /**
   * Teaches the checker a word and forgets the problems about it.
   *
   * @param result The problem whose word is correct.
   * @throws SpellControlException When the word cannot be kept.
   */
  public void learnWord(SpellCheckResult result) throws SpellControlException {
    SpellCheckManager.getInstance().learnWord(result.getWord());
    results.removeIf(r -> r.getWord().equals(result.getWord()));
  }

  /**
   * Called once the editor has folding: the folded text changes what is visible, so the text
   * is checked again.
   */
  public void foldingInstalled() {
    recheck();
  }
}
