// Stand-in for the absent core library: DITA helpers (obfuscated core type).
package ro.sync.ecss.dita;

import java.net.URL;

/**
 * DITA helpers.
 */
public class jb {
  /** The root map set by the user, null if none. */
  private static URL rootMap;

  /** @return the root map set by the user, null if none. */
  public static URL g() {
    return rootMap;
  }

  /** @param url the root map, null for none. */
  public static void setRootMap(URL url) {
    rootMap = url;
  }
}
