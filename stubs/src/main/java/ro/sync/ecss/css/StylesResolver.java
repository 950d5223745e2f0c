// Stand-in for the absent core library: computes the CSS styles of the nodes of the visual editor.
package ro.sync.ecss.css;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Resolves styles; knows the installed font families and how to measure fonts.
 */
public class StylesResolver {
  /** The installed font families. */
  private static final Set<String> FONT_FAMILIES = new TreeSet<>();
  /** Measures fonts (the host's font metrics provider). */
  private static Object fontMetricsProvider;

  /** @param provider measures fonts. */
  public static void setFontMetricsProvider(Object provider) {
    fontMetricsProvider = provider;
  }

  /** @return the font metrics provider. */
  public static Object getFontMetricsProvider() {
    return fontMetricsProvider;
  }

  /** @param families the installed font families. */
  public static void setFontFamilies(Collection<String> families) {
    FONT_FAMILIES.clear();
    FONT_FAMILIES.addAll(families);
  }

  /** @return the installed font families. */
  public static Set<String> getFontFamilies() {
    return FONT_FAMILIES;
  }

  /**
   * @param node a node.
   * @return its styles; without rules the defaults.
   */
  public Styles getStyles(Object node) {
    return new Styles();
  }
}
