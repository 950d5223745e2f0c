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
}
