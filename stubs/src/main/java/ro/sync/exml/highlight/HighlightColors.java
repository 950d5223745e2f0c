// Stand-in for the absent core library: the predefined colours of the Author content highlighter.
package ro.sync.exml.highlight;

import java.util.Collections;
import java.util.List;

/**
 * The highlight colours.
 */
public class HighlightColors {

  private HighlightColors() {
  }

  /**
   * @return The predefined colours (none configured here).
   */
  public static List<String> getPredefinedColors() {
    return Collections.emptyList();
  }

  /**
   * @return The predefined colours, each with the translation key of its name; none here.
   */
  public static java.util.Map<Object, String> getColorNames() {
    return new java.util.LinkedHashMap<Object, String>();
  }
}
