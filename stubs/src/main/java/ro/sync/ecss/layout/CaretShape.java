// Stand-in for the absent core library: the shape of the caret in the view.
package ro.sync.ecss.layout;

/**
 * Caret shape in view coordinates.
 */
public class CaretShape {
  /** X. */
  public int x;
  /** Y. */
  public int y;
  /** Width. */
  public int width;
  /** Height. */
  public int height;

  /**
   * @param x x.
   * @param y y.
   * @param width width.
   * @param height height.
   */
  public CaretShape(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
