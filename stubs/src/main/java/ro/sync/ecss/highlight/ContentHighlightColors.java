// Stand-in for the absent core library: the colour used to mark content highlights.
package ro.sync.ecss.highlight;

import ro.sync.exml.view.graphics.Color;

/**
 * The content highlight colour, null when none is set.
 */
public class ContentHighlightColors {
  /** The colour. */
  private static Color color;

  /** @return the colour or null. */
  public static Color getContentHighlightColor() {
    return color;
  }

  /** @param c the colour. */
  public static void setContentHighlightColor(Color c) {
    color = c;
  }
}
