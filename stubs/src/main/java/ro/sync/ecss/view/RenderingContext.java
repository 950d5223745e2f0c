// Stand-in for the absent core library: what the visual editor paints on.
package ro.sync.ecss.view;

/**
 * The painting context: the canvas of the toolkit.
 */
public class RenderingContext {

  /** The canvas. */
  private final Object canvas;

  /**
   * @param canvas The canvas.
   */
  public RenderingContext(Object canvas) {
    this.canvas = canvas;
  }

  /** @return The canvas. */
  public Object getCanvas() {
    return canvas;
  }
}
