// Stand-in for the absent core library: the finder of attributes in an XML document.
package ro.sync.outline.xml;

/**
 * The finder of attributes in an XML document.
 */
public class AttributeFinder {

  public static ro.sync.outline.xml.Attribute findAttribute(ro.sync.document.SyntaxDocumentBase arg0, ro.sync.outline.xml.XMLTokenItem arg1, ro.sync.xml.ProxyNamespaceMapping arg2, int arg3, boolean arg4) {
    return null;
  }

  /**
   * @param mapping The namespace mapping of the element.
   * @param element An element of the live tree.
   * @param document Its document.
   * @param html true to parse with HTML rules.
   * @return The attributes of the element (none are parsed without the core library).
   */
  public static java.util.List<Attribute> parseAttributes(ro.sync.xml.ProxyNamespaceMapping mapping,
      ElementItem element, ro.sync.document.SyntaxDocumentBase document, boolean html) {
    return new java.util.ArrayList<>();
  }

  /**
   * @param attributes Attributes of an element.
   * @param offset An offset in the document.
   * @param includeValue true to count an offset in the value as inside the attribute.
   * @return The attribute whose name (or value) holds the offset, null if none.
   */
  public static Attribute findAttributeAt(java.util.List<Attribute> attributes, int offset, boolean includeValue) {
    for (Attribute attribute : attributes) {
      int end = includeValue ? attribute.getValueEndOffset() : attribute.getNameEndOffset();
      if (offset >= attribute.getNameStartOffset() && offset <= end) {
        return attribute;
      }
    }
    return null;
  }
}
