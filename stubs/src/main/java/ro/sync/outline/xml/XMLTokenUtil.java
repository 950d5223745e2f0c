// Stand-in for the absent core library: reads the attributes written in a tag token.
package ro.sync.outline.xml;

import java.util.ArrayList;
import java.util.List;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.xml.ProxyNamespaceMapping;

/**
 * Reads the attributes written in a tag token of the live tree.
 */
public class XMLTokenUtil {

  /**
   * @param namespaces The prefix bindings in scope.
   * @param item The tag token.
   * @param document The document.
   * @return The attributes of the tag. The core parses them from the token; the stand-in's live
   *         tree has no tokens, so the list is empty.
   */
  public static List<Attribute> parseAttributes(ProxyNamespaceMapping namespaces, XMLTokenItem item,
      SyntaxDocumentBase document) {
    return new ArrayList<Attribute>();
  }

  /**
   * @param attributes The attributes of a tag.
   * @param offset An offset.
   * @param valueOnly <code>true</code> to match only an offset inside a value.
   * @return The attribute whose name or value holds the offset, or <code>null</code>.
   */
  public static Attribute getAttributeAtOffset(List<Attribute> attributes, int offset,
      boolean valueOnly) {
    for (Attribute attribute : attributes) {
      boolean inValue = attribute.getValueStartOffset() <= offset
          && offset <= attribute.getValueEndOffset();
      boolean inName = attribute.getNameStartOffset() <= offset
          && offset <= attribute.getNameEndOffset();
      if (inValue || (!valueOnly && inName)) {
        return attribute;
      }
    }
    return null;
  }
}
