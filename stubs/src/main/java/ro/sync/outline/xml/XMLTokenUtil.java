// Stand-in for the absent core library: reads the attributes written in a tag token.
package ro.sync.outline.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.document.TextDocumentUtil;
import ro.sync.outline.ITokenItem;
import ro.sync.xml.ProxyNamespaceMapping;

/**
 * Reads the attributes written in a tag token of the live tree.
 */
public class XMLTokenUtil {

  /**
   * An attribute written in a tag: its name, then its value in quotes (or, as HTML allows, without).
   */
  private static final Pattern ATTRIBUTE = Pattern.compile(
      "([^\\s=/>\"'<]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>\"']+))");

  /**
   * @param namespaces The prefix bindings in scope.
   * @param item The tag token.
   * @param document The document.
   * @return The attributes written in the tag, read from its text, with their offsets in the
   *         document. A prefix gets the namespace that the bindings give, else the one that the
   *         tag or an enclosing tag declares.
   */
  public static List<Attribute> parseAttributes(ProxyNamespaceMapping namespaces, XMLTokenItem item,
      SyntaxDocumentBase document) {
    List<Attribute> attributes = new ArrayList<Attribute>();
    String text = item != null ? item.getValue() : null;
    if (text == null || !text.startsWith("<") || text.startsWith("</")) {
      return attributes;
    }
    int tagStart;
    try {
      tagStart = TextDocumentUtil.getCaretOffsetForToken(document, item);
    } catch (BadLocationException e) {
      return attributes;
    }
    Matcher matcher = ATTRIBUTE.matcher(text);
    // The attributes come after the element name.
    int from = 1;
    while (from < text.length() && !Character.isWhitespace(text.charAt(from))) {
      from++;
    }
    while (matcher.find(from)) {
      int group = matcher.group(2) != null ? 2 : matcher.group(3) != null ? 3 : 4;
      String qName = matcher.group(1);
      String namespace = null;
      int colon = qName.indexOf(':');
      if (colon > 0 && !qName.startsWith("xmlns:")) {
        String prefix = qName.substring(0, colon);
        namespace = namespaces != null ? namespaces.getNamespaceForPrefix(prefix) : null;
        for (ITokenItem tag = item; namespace == null && tag != null; tag = tag.getParent()) {
          namespace = declaredNamespace(tag.getValue(), prefix);
        }
        if (namespace == null && "xml".equals(prefix)) {
          namespace = "http://www.w3.org/XML/1998/namespace";
        }
      }
      attributes.add(new Attribute(qName, namespace, matcher.group(group),
          tagStart + matcher.start(1), tagStart + matcher.start(group)));
      from = matcher.end();
    }
    return attributes;
  }

  /**
   * @param tag The text of a start tag.
   * @param prefix A prefix.
   * @return The namespace that the tag binds to the prefix, or <code>null</code>.
   */
  private static String declaredNamespace(String tag, String prefix) {
    Matcher matcher = Pattern.compile("\\sxmlns:" + Pattern.quote(prefix)
        + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')").matcher(tag != null ? tag : "");
    return matcher.find() ? (matcher.group(1) != null ? matcher.group(1) : matcher.group(2)) : null;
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
