// Stand-in for the absent core library: the locator of attributes in an XML document.
package ro.sync.outline.xml;

/**
 * The locator of attributes in an XML document.
 */
public class AttributeLocator {

  /**
   * @param document The document.
   * @param element An element token of its live tree.
   * @param mapping The prefix bindings in scope.
   * @param offset An offset in the document.
   * @param valueOnly true to match only an offset inside a value.
   * @return The attribute of the element's tag whose name or value holds the offset, or null.
   */
  public static ro.sync.outline.xml.Attribute findAttribute(ro.sync.document.SyntaxDocumentBase document,
      ro.sync.outline.xml.ElementTokenItem element, ro.sync.xml.ProxyNamespaceMapping mapping, int offset,
      boolean valueOnly) {
    return AttributeFinder.findAttribute(document, element, mapping, offset, valueOnly);
  }
}
