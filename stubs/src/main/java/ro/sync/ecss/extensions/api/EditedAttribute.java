// Stand-in for the absent core library: an attribute being edited, as the extensions see it.
package ro.sync.ecss.extensions.api;

/**
 * An attribute being edited.
 */
public class EditedAttribute {

  private final String name;
  private final String value;

  /**
   * @param name The attribute name.
   * @param value The value, null when the attribute is absent.
   */
  public EditedAttribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * For subclasses that give the attribute through the getters below.
   */
  public EditedAttribute() {
    this(null, null);
  }

  /**
   * @return The prefix to namespace mapping in scope of the attribute, null when unknown.
   */
  public ro.sync.xml.ProxyNamespaceMapping getProxyNamespaceMapping() {
    return null;
  }

  /**
   * @return The qualified name of the element holding the attribute, null when unknown.
   */
  public String getParentElementQName() {
    return null;
  }

  /**
   * @return The qualified name of the attribute.
   */
  public String getAttributeQName() {
    return getName();
  }

  /**
   * @return The attribute name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The value, null when the attribute is absent.
   */
  public String getValue() {
    return value;
  }
}
