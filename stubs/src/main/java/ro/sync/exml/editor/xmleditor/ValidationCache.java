// Stand-in for the absent core library: the cache of the grammars loaded by the validation.
package ro.sync.exml.editor.xmleditor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache of the grammars loaded by the validation.
 */
public class ValidationCache {

  /**
   * The cached grammars, by URL.
   */
  private static final Map<String, Object> CACHE = new ConcurrentHashMap<String, Object>();

  /**
   * Forgets every cached grammar.
   */
  public static void clear() {
    CACHE.clear();
  }
}
