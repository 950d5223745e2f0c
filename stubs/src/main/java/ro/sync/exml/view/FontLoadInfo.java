// Stand-in for the absent core library: a font file to register for rendering.
package ro.sync.exml.view;

/**
 * A font to load.
 */
public class FontLoadInfo {
  /** The font file path. */
  private final String path;

  /** @param path the font file path. */
  public FontLoadInfo(String path) {
    this.path = path;
  }

  /** @return the font file path. */
  public String getPath() {
    return path;
  }
}
