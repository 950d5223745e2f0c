// Stand-in for the absent core library: image map editing support.
package ro.sync.ecss.imagemap;

/**
 * image map editing support. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class ImageMapSupport {

  /** The installed implementation. */
  private static ImageMapSupport instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(ImageMapSupport impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static ImageMapSupport getInstance() {
    return instance;
  }

  /** @return <code>true</code> if image maps can be edited on this platform. */
  public abstract boolean canEditImageMaps();
}
