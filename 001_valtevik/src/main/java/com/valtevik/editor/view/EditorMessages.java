/*
 * Static access to the translated texts of the editing actions (copy, clear, select all), looked up by key in the translator of the
 * application.
 */
package com.valtevik.editor.view;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Translated messages used by the views.
 */
public class EditorMessages {

  /**
   * The translator.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  /**
   * Utility class, no instances.
   */
  private EditorMessages() {
  }

  /**
   * Get the translated text of a key.
   * 
   * @param key The message key.
   * @return The translated text.
   */
  public static String getString(String key) {
    return translator.getString(key);
  }
}
