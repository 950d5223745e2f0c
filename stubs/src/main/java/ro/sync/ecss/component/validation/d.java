// Stand-in for the absent core library: paints validation problems with a colour on a layer (obfuscated core type).
package ro.sync.ecss.component.validation;

import ro.sync.ecss.extensions.api.highlights.ColorHighlightPainter;
import ro.sync.ecss.extensions.api.highlights.PrioritizableHighlightPainter;
import ro.sync.exml.view.graphics.Color;

/**
 * Validation highlight painter.
 */
public class d extends ColorHighlightPainter implements PrioritizableHighlightPainter {
  /** The layer. */
  private final ZLayer layer;

  /**
   * @param color the colour.
   * @param layer the layer.
   */
  public d(Color color, ZLayer layer) {
    super(color);
    this.layer = layer;
  }

  /** @param color the new colour. */
  public void d(Color color) {
    setColor(color);
  }

  @Override
  public ZLayer getZLayer() {
    return layer;
  }
}
