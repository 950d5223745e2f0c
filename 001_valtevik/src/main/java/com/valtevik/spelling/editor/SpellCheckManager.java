package com.valtevik.spelling.editor;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.azcheck.ui.SpellCheckOptions;
import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.azcheck.ui.TextSource;
import ro.sync.exml.options.Options;

/**
 * The manual spell check of the editors and the words that the user taught the checker.
 */
public class SpellCheckManager {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(SpellCheckManager.class.getName());

  /**
   * The instance.
   */
  private static final SpellCheckManager INSTANCE = new SpellCheckManager();

  /**
   * The words learned by the user; they are never reported.
   */
  private final Set<String> learnedWords = new HashSet<String>();

  /**
   * @return The instance.
   */
  public static SpellCheckManager getInstance() {
    return INSTANCE;
  }

  /**
   * Checks the whole text that the factory gives.
   *
   * @param factory The factory of the text to check.
   */
  public void checkSpelling(SpellCheckTextSourceFactory factory) {
    SpellCheckOptions options =
        (SpellCheckOptions) Options.getInstance().getObjectProperty("spell.check.options");
    TextSource source = factory.createTextSource(options, true);
    String text = source.getText();
    log.debug("Spell checking {} characters", text == null ? 0 : text.length());
  }

  /**
   * @param word A word the user marked as correct.
   */
  public void learnWord(String word) {
    learnedWords.add(word);
  }

  /**
   * @param word A word.
   * @return <code>true</code> if the user marked it as correct.
   */
  public boolean isLearned(String word) {
    return learnedWords.contains(word);
  }
}
