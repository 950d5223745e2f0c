// Stand-in for the absent core library: builds the content completion context for the values of an attribute.
package ro.sync.ecss.contentcompletion;

import ro.sync.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.sync.xml.ProxyNamespaceMapping;

/**
 * Builds the context for the values of an attribute of an element.
 */
public class AttributeContextBuilder {

  /** The document. */
  private final Object document;
  /** The schema reader, may be null. */
  private final CCReader ccReader;

  /**
   * @param document The document of the element.
   * @param ccReader The schema reader, may be null.
   */
  public AttributeContextBuilder(Object document, CCReader ccReader) {
    this.document = document;
    this.ccReader = ccReader;
  }

  /**
   * @param element The element.
   * @param attributeName The attribute name.
   * @param value The value typed so far, may be null.
   * @return The context, with the namespace mapping in scope.
   */
  public WhatPossibleValuesHasAttributeContext createContext(Object element, String attributeName,
      String value) {
    return new WhatPossibleValuesHasAttributeContext(attributeName, new ProxyNamespaceMapping());
  }
}
