// Stand-in for the absent core library: a row of an attributes table (name, specified value, default, edited value).
package ro.sync.exml.editor.attributes.table;

import ro.sync.ecss.component.ui.context.attributes.AttributeChangeInfo;

/**
 * An attribute shown in an attributes table.
 */
public class AttributeItem implements ro.sync.exml.editor.xml.attributes.AttributeNode {

  /** The qualified name. */
  private final String name;
  /** The value written in the document, null when the attribute is not specified. */
  protected String value;
  /** The default value, null when none. */
  private final String defaultValue;
  /** The value being edited, null when not edited. */
  private String currentValue;
  /** The tracked change of the attribute, null when none. */
  private AttributeChangeInfo changeInfo;

  /**
   * @param name The qualified name.
   * @param value The value written in the document, null when not specified.
   * @param defaultValue The default value, null when none.
   */
  public AttributeItem(String name, String value, String defaultValue) {
    this.name = name;
    this.value = value;
    this.defaultValue = defaultValue;
  }

  /** @return The qualified name. */
  public String getName() {
    return name;
  }

  /** @return The value written in the document, null when not specified. */
  public String getValue() {
    return value;
  }

  /** @return The default value, null when none. */
  public String getDefaultValue() {
    return defaultValue;
  }

  /** @return true when the attribute is written in the document. */
  public boolean isSpecified() {
    return value != null;
  }

  /** @return The edited value when there is one, otherwise the written value. */
  public String getCurrentValue() {
    return currentValue != null ? currentValue : value;
  }

  /** @param currentValue The value being edited, null when none. */
  public void setCurrentValue(String currentValue) {
    this.currentValue = currentValue;
  }

  /** @return true when an edited value differs from the written one. */
  public boolean isModified() {
    return currentValue != null && !currentValue.equals(value);
  }

  /** @return The tracked change of the attribute, null when none. */
  public AttributeChangeInfo getChangeInfo() {
    return changeInfo;
  }

  /** @param changeInfo The tracked change of the attribute, null when none. */
  public void setChangeInfo(AttributeChangeInfo changeInfo) {
    this.changeInfo = changeInfo;
  }
}
