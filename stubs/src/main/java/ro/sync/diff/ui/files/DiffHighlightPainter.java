// Stand-in for the absent core library: paints one difference of a compare.
package ro.sync.diff.ui.files;

import ro.sync.ecss.extensions.api.highlights.ColorHighlightPainter;
import ro.sync.exml.view.graphics.Color;

/**
 * Paints a difference.
 */
public class DiffHighlightPainter extends ColorHighlightPainter {
  /** The border colour. */
  private final Color borderColor;
  /** The difference is selected. */
  private final boolean selected;

  /**
   * @param background The background colour.
   * @param borderColor The border colour.
   * @param selected The difference is selected.
   */
  public DiffHighlightPainter(Color background, Color borderColor, boolean selected) {
    super(background);
    this.borderColor = borderColor;
    this.selected = selected;
  }

  /** @return The border colour. */
  public Color getBorderColor() {
    return borderColor;
  }

  /** @return The difference is selected. */
  public boolean isSelected() {
    return selected;
  }
}
