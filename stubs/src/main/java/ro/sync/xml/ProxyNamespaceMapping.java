// Stand-in for the absent core library: a mapping of prefixes to namespaces.
package ro.sync.xml;

/**
 * A mapping of prefixes to namespaces.
 */
public class ProxyNamespaceMapping {

  public String getNamespaceForPrefix(String arg0) {
    return null;
  }
}
