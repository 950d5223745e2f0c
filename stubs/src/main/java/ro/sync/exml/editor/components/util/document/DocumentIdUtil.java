// Stand-in for the absent core library: an identifier of the content of a document.
package ro.sync.exml.editor.components.util.document;

/**
 * An identifier of the content of a document, that changes when the content changes.
 */
public class DocumentIdUtil {

  /**
   * @param document The document (a javax.swing.text.Document), may be null.
   * @return An identifier of its current content.
   */
  public static String getDocumentId(Object document) {
    if (document instanceof javax.swing.text.Document) {
      javax.swing.text.Document doc = (javax.swing.text.Document) document;
      try {
        return Integer.toHexString(doc.getText(0, doc.getLength()).hashCode());
      } catch (javax.swing.text.BadLocationException e) {
        return "";
      }
    }
    return "";
  }
}
