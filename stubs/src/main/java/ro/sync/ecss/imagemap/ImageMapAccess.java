// Stand-in for the absent core library: platform access for the image map editor.
package ro.sync.ecss.imagemap;

import java.net.URL;

/**
 * platform access for the image map editor. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class ImageMapAccess {

  /** The installed implementation. */
  private static ImageMapAccess instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(ImageMapAccess impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static ImageMapAccess getInstance() {
    return instance;
  }

  /** @return The width and height of the image, <code>null</code> if it cannot be read. */
  public abstract int[] getImageSize(URL imageURL);
}
