// Stand-in for the absent core library: makes edited attributes from listed ones.
package ro.sync.ecss.extensions;

import ro.sync.ecss.component.ui.context.attributes.AuthorAttributeEntry;
import ro.sync.ecss.extensions.api.EditedAttribute;

/**
 * Makes edited attributes.
 */
public class EditedAttributeUtil {

  /**
   * @param entry A listed attribute.
   * @return The edited attribute with its name and value.
   */
  public static EditedAttribute createEditedAttribute(AuthorAttributeEntry entry) {
    return new EditedAttribute(entry.getName(), entry.getValue());
  }
}
