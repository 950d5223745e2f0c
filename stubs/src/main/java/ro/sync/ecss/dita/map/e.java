// Stand-in for the absent core library: DITA map helpers (obfuscated core type).
package ro.sync.ecss.dita.map;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Map helpers.
 */
public class e {
  /**
   * @param map a map, may be null.
   * @return the maps that give key scopes: the map itself.
   */
  public static List<URL> b(URL map) {
    List<URL> urls = new ArrayList<>();
    if (map != null) {
      urls.add(map);
    }
    return urls;
  }
}
