// Stand-in for the absent core library: the pretty printer of XML.
package ro.sync.exml.editor.xmleditor.prettyprint;

/**
 * The pretty printer of XML.
 */
public class PrettyPrinter {

  /**
   * Called at AbstractXMLTextEditor.java:1764.
   */
  public static Object format(java.io.Reader arg0, String arg1, boolean arg2, int arg3, int arg4, String arg5, ro.sync.ui.tree.SchemaFormatHelper arg6) {
    return null;
  }

  /**
   * Called at AbstractXMLTextEditor.java:4398.
   */
  public static void formatElement(ro.sync.document.SyntaxDocumentBase arg0, ro.sync.document.SyntaxDocumentBase arg1, int arg2, boolean arg3, int arg4, int arg5, String arg6, ro.sync.ui.tree.SchemaFormatHelper arg7, boolean arg8) {
  }
}
