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
}
