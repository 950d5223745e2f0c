// Stand-in for the absent core library: something that resolves DITA keys (obfuscated core type).
package ro.sync.ecss.dita.b.b;

import java.net.URL;
import java.util.Set;

/**
 * Resolves keys: the context map, the document type and the key targets.
 */
public interface h {
  /** @return the keys context map. */
  URL qne();

  /** @return the document type name of the context. */
  String pne();

  /** @return the main start map. */
  URL une();

  /** @return the resources the keys point to. */
  Set<URL> wne();
}
