// Stand-in for the absent core library: the helpers for indenting text.
package ro.sync.document;

/**
 * The helpers for indenting text.
 */
public class IndentUtil {

  public static boolean canIndent(ro.sync.document.SyntaxDocumentBase arg0, int arg1, boolean arg2) {
    return false;
  }

  public static void indentRange(ro.sync.document.SyntaxDocumentBase arg0, String arg1, int arg2, int arg3, boolean arg4, boolean arg5) throws javax.swing.text.BadLocationException {
  }

  public static void indentLine(ro.sync.document.SyntaxDocumentBase arg0, int arg1, String arg2, boolean arg3) throws javax.swing.text.BadLocationException {
  }
}
