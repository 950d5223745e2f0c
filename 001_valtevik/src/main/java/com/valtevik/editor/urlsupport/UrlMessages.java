/*
 * Static access to the translated texts of the URL support (Open URL, permissions), looked up by key in the translator of the
 * application.
 */
package com.valtevik.editor.urlsupport;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Translated messages used by the URL support.
 */
public class UrlMessages {

  /**
   * The translator.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  /**
   * Utility class, no instances.
   */
  private UrlMessages() {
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
