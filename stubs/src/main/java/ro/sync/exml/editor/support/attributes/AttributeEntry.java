// Stand-in for the absent core library: an attribute of an element, as the attribute editors list it.
package ro.sync.exml.editor.support.attributes;

/**
 * An attribute: name and value.
 */
public class AttributeEntry {

  /** The qualified name. */
  private final String name;
  /** The value, null when absent. */
  private final String value;

  /**
   * @param name The qualified name.
   * @param value The value, null when absent.
   */
  public AttributeEntry(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /** @return The qualified name. */
  public String getName() {
    return name;
  }

  /** @return The value, null when absent. */
  public String getValue() {
    return value;
  }
}
