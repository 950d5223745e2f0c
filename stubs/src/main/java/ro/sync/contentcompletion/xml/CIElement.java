// Stand-in for the absent core library: an element that the schema allows, as content completion sees it.
package ro.sync.contentcompletion.xml;

/**
 * An element that the schema allows, as content completion sees it.
 */
public class CIElement implements Comparable<CIElement> {

  /** The qualified name. */
  private String qName;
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

  /** The documentation of the element in its schema. */
  private String annotation;

  /** @return The documentation of the element in its schema, null for none. */
  public String getAnnotation() {
    return annotation;
  }

  /** @param annotation The documentation of the element in its schema. */
  public void setAnnotation(String annotation) {
    this.annotation = annotation;
  }

  /**
   * @param name The qualified name.
   */
  public void setName(String name) {
    this.qName = name;
  }

  /** @return The qualified name. */
  @Override
  public String toString() {
    return qName;
  }

  /** Orders by qualified name. */
  @Override
  public int compareTo(CIElement o) {
    return String.valueOf(qName).compareTo(String.valueOf(o.qName));
  }
}
