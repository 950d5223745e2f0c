// Stand-in for the absent core library: the handler that gives the attribute editors the attribute being edited.
package ro.sync.ecss.extensions;

import ro.sync.ecss.extensions.api.EditedAttribute;
import ro.sync.exml.editor.support.attributes.AttributeEntry;

/**
 * Gives the attribute being edited.
 */
public interface EditedAttributeProvider extends ExtensionsHandler {

  /**
   * @param name The attribute name.
   * @param displayName The name shown.
   * @return The edited attribute, null when none.
   */
  EditedAttribute getEditedAttribute(String name, String displayName);

  /**
   * @param entry A listed attribute.
   * @return It as an edited attribute.
   */
  EditedAttribute convertAttribute(AttributeEntry entry);
}
