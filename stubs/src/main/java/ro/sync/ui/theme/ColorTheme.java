// Stand-in for the absent core library: the colours of the current theme for the core's components.
package ro.sync.ui.theme;

import java.awt.Color;

/**
 * The theme colours. No theme is set here; links have the usual link colours.
 */
public class ColorTheme {

  /** The single instance. */
  private static final ColorTheme INSTANCE = new ColorTheme();

  /** @return The single instance. */
  public static ColorTheme getInstance() {
    return INSTANCE;
  }

  /**
   * @param visited <code>true</code> for a visited link.
   * @return The foreground colour of links.
   */
  public Color getLinkForegroundColor(boolean visited) {
    return visited ? new Color(0x55, 0x1a, 0x8b) : Color.BLUE;
  }
}
