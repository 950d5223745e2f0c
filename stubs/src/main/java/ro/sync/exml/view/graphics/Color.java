// Stand-in for the absent core library: a colour of the core's toolkit-neutral graphics.
package ro.sync.exml.view.graphics;

/**
 * A colour: red, green, blue and alpha components from 0 to 255.
 */
public class Color {

  /** The red component. */
  private final int red;
  /** The green component. */
  private final int green;
  /** The blue component. */
  private final int blue;
  /** The alpha component. */
  private final int alpha;

  /**
   * An opaque colour from 0xRRGGBB.
   *
   * @param rgb The colour.
   */
  public Color(int rgb) {
    this((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 255);
  }

  /**
   * An opaque colour.
   *
   * @param red The red component.
   * @param green The green component.
   * @param blue The blue component.
   */
  public Color(int red, int green, int blue) {
    this(red, green, blue, 255);
  }

  /**
   * @param red The red component.
   * @param green The green component.
   * @param blue The blue component.
   * @param alpha The alpha component.
   */
  public Color(int red, int green, int blue, int alpha) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
  }

  /** @return The red component. */
  public int getRed() {
    return red;
  }

  /** @return The green component. */
  public int getGreen() {
    return green;
  }

  /** @return The blue component. */
  public int getBlue() {
    return blue;
  }

  /** @return The alpha component. */
  public int getAlpha() {
    return alpha;
  }

  /**
   * Two colours are equal when their components are.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Color)) {
      return false;
    }
    Color c = (Color) obj;
    return c.red == red && c.green == green && c.blue == blue && c.alpha == alpha;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return ((alpha * 256 + red) * 256 + green) * 256 + blue;
  }

  /** Opaque black. */
  public static final Color COLOR_BLACK = new Color(0, 0, 0);

  /** Opaque white. */
  public static final Color COLOR_WHITE = new Color(255, 255, 255);

  /**
   * @return The colour as 0xRRGGBB.
   */
  public int getRGB() {
    return (red << 16) | (green << 8) | blue;
  }
}
