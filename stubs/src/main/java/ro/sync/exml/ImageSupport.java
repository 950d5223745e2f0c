// Stand-in for the absent core library: image helpers shared by the core and its hosts.
package ro.sync.exml;

/**
 * Image support.
 */
public class ImageSupport {
  /**
   * An icon in the host's image form (an SWT image data in this host).
   */
  public static class IconImage {
    private final Object image;

    /**
     * @param image The host's image.
     */
    public IconImage(Object image) {
      this.image = image;
    }

    /** @return The host's image. */
    public Object getImage() {
      return image;
    }
  }
}
