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
