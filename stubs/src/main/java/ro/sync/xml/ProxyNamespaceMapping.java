// Stand-in for the absent core library: a mapping of prefixes to namespaces.
package ro.sync.xml;

/**
 * A mapping of prefixes to namespaces.
 */
public class ProxyNamespaceMapping {

  /** The namespace of each prefix, the empty prefix for the default namespace. */
  private final java.util.Map<String, String> namespaces = new java.util.HashMap<String, String>();

  /**
   * @param prefix A prefix, empty for the default namespace.
   * @param namespace Its namespace.
   */
  public void addMapping(String prefix, String namespace) {
    namespaces.put(prefix, namespace);
  }

  /**
   * @param arg0 A prefix, empty for the default namespace.
   * @return Its namespace, null when it is not declared.
   */
  public String getNamespaceForPrefix(String arg0) {
    return namespaces.get(arg0);
  }
}
