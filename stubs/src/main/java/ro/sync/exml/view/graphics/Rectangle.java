// Stand-in for the absent core library: a rectangle of the core's toolkit-neutral graphics.
package ro.sync.exml.view.graphics;

/**
 * A rectangle: its corner and its size.
 */
public class Rectangle {

  /** The x coordinate of the corner. */
  public int x;
  /** The y coordinate of the corner. */
  public int y;
  /** The width. */
  public int width;
  /** The height. */
  public int height;

  /**
   * @param x The x coordinate of the corner.
   * @param y The y coordinate of the corner.
   * @param width The width.
   * @param height The height.
   */
  public Rectangle(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * A copy.
   *
   * @param other The rectangle to copy.
   */
  public Rectangle(Rectangle other) {
    this(other.x, other.y, other.width, other.height);
  }

  public boolean contains(int px, int py) {
    return px >= x && py >= y && px < x + width && py < y + height;
  }
}
