// Stand-in for the absent core library: an attribute whose value can be changed in an attribute panel.
package ro.sync.exml.editor.xml.attributes;

/**
 * An attribute with a changeable value.
 */
public class MutableAttribute implements AttributeNode {

  private final String name;
  private String value;

  /**
   * @param name The name.
   * @param value The value.
   */
  public MutableAttribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getValue() {
    return value;
  }

  /**
   * @param value The new value.
   */
  public void setValue(String value) {
    this.value = value;
  }
}
