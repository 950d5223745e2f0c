// Stand-in for the absent core library: URL helpers (obfuscated core type).
package ro.sync.exml.modules.b.i.c;

import java.net.URL;

/**
 * URL helpers.
 */
public class i {
  /**
   * @param url a URL.
   * @return true if it has a query.
   */
  public static boolean p(URL url) {
    return url != null && url.getQuery() != null;
  }
}
