// Stand-in for the absent core library: dispatcher of image loading.
package ro.sync.ecss.images;

import ro.sync.exml.workspace.api.images.ImageUtilitiesSpecificProvider;

public class ImageHandlerDispatcher {
  private static ImageUtilitiesSpecificProvider provider;

  public static void setSpecificUtilitiesProvider(ImageUtilitiesSpecificProvider p) {
    provider = p;
  }

  public static ImageUtilitiesSpecificProvider getSpecificUtilitiesProvider() {
    return provider;
  }

  /** The shared dispatcher. */
  private static final ImageHandlerDispatcher INSTANCE = new ImageHandlerDispatcher();

  /** The image handlers by format. */
  private final java.util.Map<String, ro.sync.exml.workspace.api.images.handlers.ImageHandler> handlers =
      new java.util.HashMap<String, ro.sync.exml.workspace.api.images.handlers.ImageHandler>();

  /** @return The shared dispatcher. */
  public static ImageHandlerDispatcher getInstance() {
    return INSTANCE;
  }

  /**
   * @param format An image format, for example "svg".
   * @param handler Its decoder.
   */
  public void registerImageHandler(String format, ro.sync.exml.workspace.api.images.handlers.ImageHandler handler) {
    handlers.put(format, handler);
  }

  /**
   * @param format An image format.
   * @return Its decoder, <code>null</code> if none is registered.
   */
  public ro.sync.exml.workspace.api.images.handlers.ImageHandler getImageHandlerFor(String format) {
    return handlers.get(format);
  }
}
