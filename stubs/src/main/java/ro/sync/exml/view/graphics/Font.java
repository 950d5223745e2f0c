// Stand-in for the absent core library: a font of the core's toolkit-neutral graphics.
package ro.sync.exml.view.graphics;

/**
 * A font: family name, style (0 plain, 1 bold, 2 italic) and size in points.
 */
public class Font {

  /** The family name. */
  private final String name;
  /** The style. */
  private final int style;
  /** The size in points. */
  private final int size;

  /**
   * @param name The family name.
   * @param style The style.
   * @param size The size in points.
   */
  public Font(String name, int style, int size) {
    this.name = name;
    this.style = style;
    this.size = size;
  }

  /** @return The family name. */
  public String getName() {
    return name;
  }

  /** @return The style. */
  public int getStyle() {
    return style;
  }

  /** @return The size in points. */
  public int getSize() {
    return size;
  }
}
