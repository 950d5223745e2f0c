// Stand-in for the absent core library: paints a highlight with a colour.
package ro.sync.ecss.extensions.api.highlights;

import ro.sync.exml.view.graphics.Color;

/**
 * Paints a highlight with a colour.
 */
public class ColorHighlightPainter implements HighlightPainter {
  /** The colour. */
  private Color color;
  /** Start stroke. */
  private final int startStroke;
  /** End stroke. */
  private final int endStroke;

  /** @param color the colour. */
  public ColorHighlightPainter(Color color) {
    this(color, -1, -1);
  }

  /**
   * @param color the colour.
   * @param startStroke the start stroke width.
   * @param endStroke the end stroke width.
   */
  public ColorHighlightPainter(Color color, int startStroke, int endStroke) {
    this.color = color;
    this.startStroke = startStroke;
    this.endStroke = endStroke;
  }

  /** @return the colour. */
  public Color getColor() {
    return color;
  }

  /** @param color the colour. */
  public void setColor(Color color) {
    this.color = color;
  }

  /** @return the start stroke width. */
  public int getStartStroke() {
    return startStroke;
  }

  /** @return the end stroke width. */
  public int getEndStroke() {
    return endStroke;
  }
}
