// Stand-in for the absent core library: a DITA key scope (obfuscated core type).
package ro.sync.ecss.dita.reference.keyref;

import java.net.URL;

/**
 * A key scope, given by the map that defines it.
 */
public class f {
  /** The map. */
  private final URL map;

  /** @param map the map that defines the scope. */
  public f(URL map) {
    this.map = map;
  }

  /** @return the map. */
  public URL getMap() {
    return map;
  }
}
