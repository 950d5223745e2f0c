// Stand-in for the absent core library: cache of data computed for documents.
package ro.sync.ecss.component.editor.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
  private static final CacheManager INSTANCE = new CacheManager();
  private final Map<String, Object> cache = new ConcurrentHashMap<>();

  public static CacheManager getInstance() {
    return INSTANCE;
  }

  /** Drops what is cached for the document. */
  public void invalidate(String systemID) {
    cache.remove(systemID);
  }
}
