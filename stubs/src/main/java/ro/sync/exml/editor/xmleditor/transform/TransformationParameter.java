// Stand-in for the absent core library: a parameter given to a transformation (XSLT, XQuery, SQL).
package ro.sync.exml.editor.xmleditor.transform;

/**
 * A named transformation parameter.
 */
public class TransformationParameter implements java.io.Serializable {
  private String name;
  private String value;
  private String namespace;
  private String description;
  private boolean isXPathValue;

  /**
   * @param name The name.
   * @param value The value.
   */
  public TransformationParameter(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /** @return The name. */
  public String getName() { return name; }
  /** @param name The name. */
  public void setName(String name) { this.name = name; }
  /** @return The value. */
  public String getValue() { return value; }
  /** @param value The value. */
  public void setValue(String value) { this.value = value; }
  /** @return The namespace, may be <code>null</code>. */
  public String getNamespace() { return namespace; }
  /** @param namespace The namespace. */
  public void setNamespace(String namespace) { this.namespace = namespace; }
  /** @return The description, may be <code>null</code>. */
  public String getDescription() { return description; }
  /** @param description The description. */
  public void setDescription(String description) { this.description = description; }
  /** @return <code>true</code> if the value is an XPath expression. */
  public boolean isXPathValue() { return isXPathValue; }
  /** @param isXPathValue <code>true</code> if the value is an XPath expression. */
  public void setXPathValue(boolean isXPathValue) { this.isXPathValue = isXPathValue; }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof TransformationParameter && name != null
        && name.equals(((TransformationParameter) obj).name)
        && java.util.Objects.equals(namespace, ((TransformationParameter) obj).namespace);
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }
}
