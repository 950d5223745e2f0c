// Stand-in for the absent core library: the style of a cell of a styled value list.
package ro.sync.ecss.conditions.style;

import ro.sync.exml.view.graphics.Color;

/**
 * Font decorations and colours of a cell; all off and null by default.
 */
public class CellStyle {

  /** The colours offered for profiling styles. */
  public static final Color[] PREDEFINED_COLORS = {
    new Color(255, 0, 0), new Color(0, 128, 0), new Color(0, 0, 255), new Color(255, 165, 0),
    new Color(128, 0, 128), new Color(0, 128, 128), new Color(255, 0, 255), new Color(128, 128, 0),
    new Color(165, 42, 42), new Color(0, 191, 255), new Color(128, 128, 128), new Color(0, 0, 0),
  };

  /**
   * @param color A colour.
   * @param foreground <code>true</code> for a text colour, <code>false</code> for a background.
   * @return The colour as is for text; for a background, mixed with three parts of white so that
   *         text stays readable on it.
   */
  public static Color adjustColor(Color color, boolean foreground) {
    if (foreground || color == null) {
      return color;
    }
    return new Color((color.getRed() + 3 * 255) / 4, (color.getGreen() + 3 * 255) / 4,
        (color.getBlue() + 3 * 255) / 4);
  }

  /** Bold. */
  private boolean bold;
  /** Italic. */
  private boolean italic;
  /** Underline. */
  private boolean underline;
  /** Double underline. */
  private boolean doubleUnderline;
  /** Overline. */
  private boolean overline;
  /** The foreground colour. */
  private Color foregroundColor;
  /** The background colour. */
  private Color backgroundColor;

  /** @return Bold. */
  public boolean isBold() { return bold; }
  /** @param bold Bold. */
  public void setBold(boolean bold) { this.bold = bold; }
  /** @return Italic. */
  public boolean isItalic() { return italic; }
  /** @param italic Italic. */
  public void setItalic(boolean italic) { this.italic = italic; }
  /** @return Underline. */
  public boolean isUnderline() { return underline; }
  /** @param underline Underline. */
  public void setUnderline(boolean underline) { this.underline = underline; }
  /** @return Double underline. */
  public boolean isDoubleUnderline() { return doubleUnderline; }
  /** @param doubleUnderline Double underline. */
  public void setDoubleUnderline(boolean doubleUnderline) { this.doubleUnderline = doubleUnderline; }
  /** @return Overline. */
  public boolean isOverline() { return overline; }
  /** @param overline Overline. */
  public void setOverline(boolean overline) { this.overline = overline; }
  /** @return The foreground colour, or null. */
  public Color getForegroundColor() { return foregroundColor; }
  /** @param foregroundColor The foreground colour. */
  public void setForegroundColor(Color foregroundColor) { this.foregroundColor = foregroundColor; }
  /** @return The background colour, or null. */
  public Color getBackgroundColor() { return backgroundColor; }
  /** @param backgroundColor The background colour. */
  public void setBackgroundColor(Color backgroundColor) { this.backgroundColor = backgroundColor; }
}
