// Stand-in for the absent core library: an element on the stack of a completion context.
package ro.sync.contentcompletion.xml;

/**
 * An element of a completion context.
 */
public class ContextElement {

  /** The qualified name. */
  private String qName;

  /** The prefix mappings in scope. */
  private ro.sync.xml.ProxyNamespaceMapping pnm;

  /** The attributes. */
  private ro.sync.outline.xml.Attribute[] attributes = new ro.sync.outline.xml.Attribute[0];

  /** The namespace. */
  private String namespace;

  /** An element whose name is set later. */
  public ContextElement() {
  }

  /** @param qName The qualified name. */
  public void setQName(String qName) {
    this.qName = qName;
  }

  /** @return The prefix mappings in scope. */
  public ro.sync.xml.ProxyNamespaceMapping getPnm() {
    return pnm;
  }

  /** @param pnm The prefix mappings in scope. */
  public void setPnm(ro.sync.xml.ProxyNamespaceMapping pnm) {
    this.pnm = pnm;
  }

  /** @return The attributes. */
  public ro.sync.outline.xml.Attribute[] getAttributes() {
    return attributes;
  }

  /** @param attributes The attributes. */
  public void setAttributes(ro.sync.outline.xml.Attribute[] attributes) {
    this.attributes = attributes;
  }

  /** @return The namespace. */
  public String getNamespace() {
    return namespace;
  }

  /** @param namespace The namespace. */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /** @param qName The qualified name. */
  public ContextElement(String qName) {
    this.qName = qName;
  }

  /** @return The qualified name. */
  public String getQName() {
    return qName;
  }
}
