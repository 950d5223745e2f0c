// Stand-in for the absent core library: the finder of attributes in an XML document.
package ro.sync.outline.xml;

/**
 * The finder of attributes in an XML document.
 */
public class AttributeFinder {

  /**
   * @param document The document.
   * @param tag A tag token of its live tree.
   * @param mapping The prefix bindings in scope.
   * @param offset An offset in the document.
   * @param valueOnly true to match only an offset inside a value.
   * @return The attribute of the tag whose name or value holds the offset, or null.
   */
  public static ro.sync.outline.xml.Attribute findAttribute(ro.sync.document.SyntaxDocumentBase document,
      ro.sync.outline.xml.XMLTokenItem tag, ro.sync.xml.ProxyNamespaceMapping mapping, int offset, boolean valueOnly) {
    return XMLTokenUtil.getAttributeAtOffset(XMLTokenUtil.parseAttributes(mapping, tag, document), offset, valueOnly);
  }

  /**
   * @param mapping The namespace mapping of the element.
   * @param element An element of the live tree.
   * @param document Its document.
   * @param html true to parse with HTML rules (values without quotes are read in both).
   * @return The attributes written in the element's start tag.
   */
  public static java.util.List<Attribute> parseAttributes(ro.sync.xml.ProxyNamespaceMapping mapping,
      ElementItem element, ro.sync.document.SyntaxDocumentBase document, boolean html) {
    return XMLTokenUtil.parseAttributes(mapping, element, document);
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
