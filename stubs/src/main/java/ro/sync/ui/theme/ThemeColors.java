// Stand-in for the absent core library: the colours of the current theme.
package ro.sync.ui.theme;

/**
 * Theme colours, as 0xRRGGBB.
 */
public class ThemeColors {
  /** The instance. */
  private static final ThemeColors INSTANCE = new ThemeColors();
  /** The text background. */
  private int textBackgroundColor = 0xFFFFFF;

  /** @return the instance. */
  public static ThemeColors getInstance() {
    return INSTANCE;
  }

  /** @return the text background as 0xRRGGBB. */
  public int getTextBackgroundColor() {
    return textBackgroundColor;
  }

  /** @param rgb the text background as 0xRRGGBB. */
  public void setTextBackgroundColor(int rgb) {
    textBackgroundColor = rgb;
  }
}
