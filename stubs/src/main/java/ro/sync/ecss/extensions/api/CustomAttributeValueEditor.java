// Stand-in for the absent core library: a framework's own editor of an attribute value.
package ro.sync.ecss.extensions.api;

/**
 * A framework's editor of attribute values.
 */
public abstract class CustomAttributeValueEditor {

  /**
   * @param attribute The attribute edited.
   * @param parentComponent The parent, may be null.
   * @return The new value, null when cancelled.
   */
  public abstract String getAttributeValue(EditedAttribute attribute, Object parentComponent);
}
