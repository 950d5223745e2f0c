// Stand-in for the absent core library: the XPath of the element around an offset of an XML document.
package ro.sync.contentcompletion.xml;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;

/**
 * The XPath of the element around an offset of an XML document, read from the tags of the text
 * before the offset as {@link ContextBuilder#getXPath} reads it.
 */
public class XMLContextUtil {

  /**
   * @param document The document.
   * @param offset The offset.
   * @param keepIndexes <code>true</code> to keep the position predicates.
   * @param style The path style.
   * @return The XPath of the element that holds the offset, with the position of each element
   *         among its siblings of the same name; <code>null</code> outside the root element, so
   *         that an expression is evaluated from the document node.
   * @throws BadLocationException If the offset is outside the document.
   */
  public static String getContextXPath(SyntaxDocumentBase document, int offset, boolean keepIndexes,
      int style) throws BadLocationException {
    if (offset < 0 || offset > document.getLength()) {
      throw new BadLocationException("Offset outside the document", offset);
    }
    String xpath = ContextBuilder.getXPath(document, offset, true, style);
    if (!keepIndexes) {
      xpath = xpath.replaceAll("\\[\\d+\\]", "");
    }
    return xpath.isEmpty() ? null : xpath;
  }
}
