// Stand-in for the absent core library: a mapping of prefixes to namespaces.
package ro.sync.xml;

/**
 * A mapping of prefixes to namespaces.
 */
public class ProxyNamespaceMapping {

  /**
   * Called at AbstractXMLTextEditor.java:1493.
   */
  public String getNamespaceForPrefix(String arg0) {
    return null;
  }
}
