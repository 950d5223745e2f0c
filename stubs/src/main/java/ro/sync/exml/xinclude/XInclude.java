// Stand-in for the absent core library: the helpers for XInclude.
package ro.sync.exml.xinclude;

/**
 * The helpers for XInclude.
 */
public class XInclude {

  /**
   * Called at AbstractXMLTextEditor.java:4289.
   */
  public static void insert(int arg0, ro.sync.document.SyntaxDocumentBase arg1, ro.sync.exml.xinclude.XInclude arg2, String arg3) throws javax.swing.text.BadLocationException {
  }
}
