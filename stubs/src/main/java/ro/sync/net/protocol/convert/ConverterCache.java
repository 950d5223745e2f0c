// Stand-in for the absent core library: the cache of documents converted on the fly by the convert protocol.
package ro.sync.net.protocol.convert;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches converted documents.
 */
public final class ConverterCache {

  private static final Map<String, Object> CACHE = new HashMap<String, Object>();

  private ConverterCache() {
  }

  /**
   * Drops every converted document.
   */
  public static synchronized void clear() {
    CACHE.clear();
  }
}
