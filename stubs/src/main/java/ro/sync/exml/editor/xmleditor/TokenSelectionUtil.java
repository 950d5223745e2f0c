// Stand-in for the absent core library: the helpers for selecting tokens.
package ro.sync.exml.editor.xmleditor;

/**
 * The helpers for selecting tokens.
 */
public class TokenSelectionUtil {

  public static boolean isSelectionInItem(ro.sync.document.SyntaxDocumentBase arg0, ro.sync.outline.ITokenItem arg1, int arg2, int arg3) {
    return false;
  }
}
