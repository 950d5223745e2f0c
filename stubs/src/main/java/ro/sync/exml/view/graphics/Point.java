// Stand-in for the absent core library: a point of the core's toolkit-neutral graphics.
package ro.sync.exml.view.graphics;

/**
 * A point.
 */
public class Point {

  /** The x coordinate. */
  public int x;
  /** The y coordinate. */
  public int y;

  /**
   * @param x The x coordinate.
   * @param y The y coordinate.
   */
  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
