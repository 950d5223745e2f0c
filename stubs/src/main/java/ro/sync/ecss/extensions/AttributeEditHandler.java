// Stand-in for the absent core library: turns the attributes edited in a panel into the form the extensions see.
package ro.sync.ecss.extensions;

import ro.sync.ecss.extensions.api.EditedAttribute;
import ro.sync.exml.editor.xml.attributes.AttributeNode;

/**
 * Makes edited attributes for the extensions.
 */
public interface AttributeEditHandler extends ExtensionsHandler {

  /**
   * @param nodePath The path of the element.
   * @param nodeName The name of the attribute.
   * @return The attribute being edited.
   */
  EditedAttribute createEditedAttribute(String nodePath, String nodeName);

  /**
   * @param attribute An attribute of the panel.
   * @return The attribute being edited.
   */
  EditedAttribute toEditedAttribute(AttributeNode attribute);
}
