// Stand-in for the absent core library: the measures of a font in the core's toolkit-neutral graphics.
package ro.sync.exml.view.graphics;

/**
 * Font measures.
 */
public class FontMetrics {
  /** The ascent. */
  private final int ascent;
  /** The descent. */
  private final int descent;
  /** The average character width. */
  private final int charWidth;

  /**
   * @param ascent the ascent.
   * @param descent the descent.
   * @param charWidth the average character width.
   */
  public FontMetrics(int ascent, int descent, int charWidth) {
    this.ascent = ascent;
    this.descent = descent;
    this.charWidth = charWidth;
  }

  /** @return the ascent. */
  public int getAscent() {
    return ascent;
  }

  /** @return the descent. */
  public int getDescent() {
    return descent;
  }

  /** @return the line height. */
  public int getHeight() {
    return ascent + descent;
  }

  /**
   * @param text a text.
   * @return its width, from the average character width.
   */
  public int stringWidth(String text) {
    return text == null ? 0 : text.length() * charWidth;
  }
}
