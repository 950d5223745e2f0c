// Stand-in for the absent core library: the keys defined for a DITA document (obfuscated core type).
package ro.sync.ecss.dita.b.b;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

import ro.sync.ecss.dita.reference.keyref.f;

/**
 * A key map: where the keys come from and the resources they point to.
 */
public class e {
  /** The source of the keys: a key scope, a map editor or a map URL. */
  private final Object source;
  /** The document the keys are resolved for. */
  private final URL systemId;
  /** The resources the keys point to. */
  private final Set<URL> targets = new LinkedHashSet<>();

  /**
   * @param keyScope the key scope.
   * @param systemId the document.
   */
  public e(f keyScope, URL systemId) {
    this.source = keyScope;
    this.systemId = systemId;
  }

  /**
   * @param source the map editor or map URL the keys come from.
   * @param systemId the document.
   */
  public e(Object source, URL systemId) {
    this.source = source;
    this.systemId = systemId;
  }

  /** @return the source. */
  public Object getSource() {
    return source;
  }

  /** @return the document. */
  public URL getSystemId() {
    return systemId;
  }

  /** @return the resources the keys point to. */
  public Set<URL> p() {
    return targets;
  }
}
