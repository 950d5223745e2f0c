// Stand-in for the absent core library: the cache of the content completion configurations of the document types.
package ro.sync.contentcompletion.xml.extensibility.elements;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches content completion configurations by key.
 */
public class CCConfigurationCache {

  private static final CCConfigurationCache INSTANCE = new CCConfigurationCache();

  private final Map<String, Object> configurations = new HashMap<String, Object>();

  /**
   * @return The cache.
   */
  public static CCConfigurationCache getInstance() {
    return INSTANCE;
  }

  /**
   * @param key The key of the configuration to drop.
   */
  public synchronized void clear(String key) {
    configurations.remove(key);
  }
}
