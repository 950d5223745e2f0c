// Stand-in for the absent core library: an attribute of an Author element, as the attribute editors list it.
package ro.sync.ecss.component.ui.context.attributes;

import ro.sync.exml.editor.support.attributes.AttributeEntry;

/**
 * An attribute of an Author element.
 */
public class AuthorAttributeEntry extends AttributeEntry {

  /**
   * @param name The qualified name.
   * @param value The value, null when absent.
   */
  public AuthorAttributeEntry(String name, String value) {
    super(name, value);
  }
}
