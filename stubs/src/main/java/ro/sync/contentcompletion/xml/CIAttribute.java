// Stand-in for the absent core library: an attribute that the schema allows, as content completion sees it.
package ro.sync.contentcompletion.xml;

/**
 * An attribute that the schema allows.
 */
public class CIAttribute {
  private final String name;
  private final String namespace;

  /**
   * @param name The qualified name.
   * @param namespace The namespace, or <code>null</code>.
   */
  public CIAttribute(String name, String namespace) {
    this.name = name;
    this.namespace = namespace;
  }

  /** @return The qualified name. */
  public String getName() {
    return name;
  }

  /** @return The namespace, or <code>null</code>. */
  public String getNamespace() {
    return namespace;
  }

  /** The default value, or <code>null</code>. */
  private String defaultValue;

  /** @return The default value, or <code>null</code>. */
  public String getDefaultValue() {
    return defaultValue;
  }

  /** @param defaultValue The default value, or <code>null</code>. */
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }
}
