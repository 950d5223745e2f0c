// Stand-in for the absent core library: a place in the menus where extension actions are grouped.
package ro.sync.ui.application.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named menu location; the key is also the translation key of the menu text.
 */
public class MenuUILocation {
  /** Locations by their menu text. */
  private static final Map<String, MenuUILocation> BY_TEXT = new ConcurrentHashMap<>();
  /** The key. */
  private final String key;

  /**
   * @param key the translation key of the menu.
   * @param menuText the text of the menu.
   */
  public MenuUILocation(String key, String menuText) {
    this.key = key;
    if (menuText != null) {
      BY_TEXT.put(menuText, this);
    }
  }

  /** @return the key. */
  public String getKey() {
    return key;
  }

  /**
   * @param menuText a menu text without mnemonics.
   * @return the location registered for that text, or null.
   */
  public static MenuUILocation fromMenuText(String menuText) {
    return menuText == null ? null : BY_TEXT.get(menuText);
  }
}
