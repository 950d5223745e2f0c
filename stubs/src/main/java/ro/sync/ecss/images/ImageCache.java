// Stand-in for the absent core library: the shared cache of the images shown by the Author page.
package ro.sync.ecss.images;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared image cache.
 */
public class ImageCache {

  private static final ImageCache INSTANCE = new ImageCache();

  private final Map<Object, Object> images = new ConcurrentHashMap<Object, Object>();

  public static ImageCache getInstance() {
    return INSTANCE;
  }

  public void put(Object key, Object image) {
    images.put(key, image);
  }

  public Object get(Object key) {
    return images.get(key);
  }

  /**
   * Drops all the cached images.
   */
  public void clear() {
    images.clear();
  }
}
