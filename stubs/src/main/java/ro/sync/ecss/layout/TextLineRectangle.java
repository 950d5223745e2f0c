// Stand-in for the absent core library: the rectangle of a text line, with the bounds of its text.
package ro.sync.ecss.layout;

import ro.sync.exml.view.graphics.Rectangle;

/**
 * The rectangle of a text line.
 */
public class TextLineRectangle extends Rectangle {
  /** The offset of the text in the line, -1 when unknown. */
  private final int textOffset;
  /** The height of the text, -1 when unknown. */
  private final int textHeight;

  /**
   * @param x The x.
   * @param y The y.
   * @param width The width.
   * @param height The height.
   * @param textOffset The offset of the text in the line, -1 when unknown.
   * @param textHeight The height of the text, -1 when unknown.
   */
  public TextLineRectangle(int x, int y, int width, int height, int textOffset, int textHeight) {
    super(x, y, width, height);
    this.textOffset = textOffset;
    this.textHeight = textHeight;
  }

  /** @return The offset of the text in the line, -1 when unknown. */
  public int getTextOffset() {
    return textOffset;
  }

  /** @return The height of the text, -1 when unknown. */
  public int getTextHeight() {
    return textHeight;
  }
}
