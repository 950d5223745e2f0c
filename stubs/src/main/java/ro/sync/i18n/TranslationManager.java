// Stand-in for the absent core library: loader of the interface translations.
package ro.sync.i18n;

import java.util.Properties;

public class TranslationManager {
  private static final Translator TRANSLATOR = new Translator();

  public static Translator getTranslator() {
    return TRANSLATOR;
  }

  /** Loads the translations of the default locale; none are bundled, so the keys are shown. */
  public static void loadLocalizedTranslations() {
    TRANSLATOR.setTranslations(new Properties());
  }

  /** Loads the default (English) translations; none are bundled, so the keys are shown. */
  public static void loadDefaultTranslations() {
    TRANSLATOR.setTranslations(new Properties());
  }
}
