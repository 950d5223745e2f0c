// Stand-in for the absent core library: makes the descriptions of schema elements for the model view.
package ro.sync.exml.editor.xmltext.descriptors;

import ro.sync.contentcompletion.xml.CIElement;

/**
 * Makes the descriptions of schema elements.
 */
public class ElementDescriptors {

  /**
   * @param element The schema element.
   * @param info What the schema says about it.
   * @return Its description, with its attributes as children.
   */
  public static ElementDescriptor create(CIElement element, Object info) {
    ElementDescriptor descriptor = new ElementDescriptor(element != null ? element.getQName() : null, info);
    if (element != null && element.getAttributes() != null) {
      for (ro.sync.contentcompletion.xml.CIAttribute attribute : element.getAttributes()) {
        descriptor.getChildren().add(new ElementDescriptor(attribute.getName(), attribute));
      }
    }
    return descriptor;
  }

  /**
   * @param qName The qualified name of an attribute.
   * @param element The description of an element, may be null.
   * @return The description of the attribute among the element's children, null if absent.
   */
  public static ElementDescriptor findAttribute(String qName, ElementDescriptor element) {
    if (element != null && qName != null) {
      for (ElementDescriptor child : element.getChildren()) {
        if (qName.equals(child.getName())) {
          return child;
        }
      }
    }
    return null;
  }
}
