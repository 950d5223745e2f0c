// Stand-in for the absent core library: builds the edited attributes of elements of the text page.
package ro.sync.ecss.extensions;

import ro.sync.ecss.extensions.api.EditedAttribute;
import ro.sync.exml.editor.xml.attributes.MutableAttribute;
import ro.sync.outline.TokenItem;

/**
 * Builds edited attributes.
 */
public final class AttributeEditSupport {

  private AttributeEditSupport() {
  }

  /**
   * @param documentAdaptor The document of the element.
   * @param tokenItem The element, may be null.
   * @param nodePath The path of the element.
   * @param nodeName The attribute name.
   * @return The attribute, without a value.
   */
  public static EditedAttribute createEditedAttribute(Object documentAdaptor, TokenItem tokenItem,
      String nodePath, String nodeName) {
    return new EditedAttribute(nodeName, null);
  }

  /**
   * @param attribute An attribute of the panel.
   * @return The attribute with its name and value.
   */
  public static EditedAttribute toEditedAttribute(MutableAttribute attribute) {
    return new EditedAttribute(attribute.getName(), attribute.getValue());
  }
}
