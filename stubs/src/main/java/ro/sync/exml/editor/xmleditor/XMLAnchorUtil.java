// Stand-in for the absent core library: the helpers for XML anchors.
package ro.sync.exml.editor.xmleditor;

/**
 * The helpers for XML anchors.
 */
public class XMLAnchorUtil {

  public static XMLAnchor createAnchor(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException, AnchorNotFoundException {
    return new XMLAnchor(arg1);
  }

  public static int getOffset(ro.sync.document.SyntaxDocumentBase arg0, ro.sync.exml.editor.xmleditor.XMLAnchor arg1) throws javax.swing.text.BadLocationException {
    return Math.min(arg1.getOffset(), arg0.getLength());
  }
}
