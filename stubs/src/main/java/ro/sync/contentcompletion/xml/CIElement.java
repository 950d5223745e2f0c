// Stand-in for the absent core library: an element that the schema allows, as content completion sees it.
package ro.sync.contentcompletion.xml;

/**
 * An element that the schema allows, as content completion sees it.
 */
public class CIElement {

  /** The qualified name. */
  private final String qName;
  /** The namespace, or <code>null</code>. */
  private final String namespace;

  /**
   * @param qName The qualified name.
   * @param namespace The namespace, or <code>null</code>.
   */
  public CIElement(String qName, String namespace) {
    this.qName = qName;
    this.namespace = namespace;
  }

  /** @return The qualified name. */
  public String getQName() {
    return qName;
  }

  /** @return The namespace, or <code>null</code>. */
  public String getNamespace() {
    return namespace;
  }
}
