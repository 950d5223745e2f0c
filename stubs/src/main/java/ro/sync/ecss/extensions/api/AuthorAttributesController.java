// Stand-in for the absent core library: the framework's controller of attribute edits in Author.
package ro.sync.ecss.extensions.api;

import ro.sync.ecss.dom.ElementNode;

/**
 * The controller of attribute edits; handed on to the attribute items.
 */
public interface AuthorAttributesController {

  /**
   * Sets or removes an attribute of an element in the document.
   *
   * @param name The attribute name.
   * @param value The value, null to remove the attribute.
   * @param element The element.
   */
  void setAttribute(String name, String value, ElementNode element);
}
