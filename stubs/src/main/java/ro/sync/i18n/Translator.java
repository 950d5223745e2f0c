// Stand-in for the absent core library: translator of the interface messages.
package ro.sync.i18n;

import java.util.Properties;

public class Translator {
  private final Properties translations = new Properties();

  /** Replaces the loaded translations. */
  public void setTranslations(Properties loaded) {
    translations.clear();
    translations.putAll(loaded);
  }

  /** @return The translation of the key, the key itself when there is none. */
  public String getString(String key) {
    return translations.getProperty(key, key);
  }
}
