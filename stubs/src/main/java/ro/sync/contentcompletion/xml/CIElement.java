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

  /** The attributes the schema allows, kept as given. */
  private java.util.List<CIAttribute> attributes = new java.util.ArrayList<CIAttribute>();

  /** @return The qualified name (the refactoring editors call it the name). */
  public String getName() {
    return qName;
  }

  /** @return The attributes the schema allows. */
  public java.util.List<CIAttribute> getAttributes() {
    return attributes;
  }

  /** @param attributes The attributes the schema allows. */
  public void setAttributes(java.util.List<CIAttribute> attributes) {
    this.attributes = attributes;
  }
}
