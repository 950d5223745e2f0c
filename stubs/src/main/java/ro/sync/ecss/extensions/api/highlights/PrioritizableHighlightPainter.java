// Stand-in for the absent core library: a highlight painter that paints on a given layer.
package ro.sync.ecss.extensions.api.highlights;

/**
 * A painter on a layer.
 */
public interface PrioritizableHighlightPainter extends HighlightPainter {
  /**
   * The layers, from the top.
   */
  enum ZLayer {
    /** Top. */
    TOP_LAYER,
    /** Middle. */
    MIDDLE_LAYER,
    /** Base. */
    BASE_LAYER
  }

  /** @return the layer. */
  ZLayer getZLayer();
}
