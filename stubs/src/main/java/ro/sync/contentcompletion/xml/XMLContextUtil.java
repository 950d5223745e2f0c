// Stand-in for the absent core library: the XPath of the element around an offset of an XML document.
package ro.sync.contentcompletion.xml;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;

/**
 * The XPath of the element around an offset of an XML document. The core reads it from its live
 * tree of tags, which the stand-in does not build, so no context is known.
 */
public class XMLContextUtil {

  /**
   * @param document The document.
   * @param offset The offset.
   * @param keepIndexes <code>true</code> to keep the position predicates.
   * @param style The path style.
   * @return <code>null</code>: no context element, so the expression is evaluated from the
   *         document node.
   * @throws BadLocationException If the offset is outside the document.
   */
  public static String getContextXPath(SyntaxDocumentBase document, int offset, boolean keepIndexes,
      int style) throws BadLocationException {
    if (offset < 0 || offset > document.getLength()) {
      throw new BadLocationException("Offset outside the document", offset);
    }
    return null;
  }
}
