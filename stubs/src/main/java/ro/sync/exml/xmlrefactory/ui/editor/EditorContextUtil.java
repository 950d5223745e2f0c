// Stand-in for the absent core library: the helpers for the editor context of refactoring.
package ro.sync.exml.xmlrefactory.ui.editor;

/**
 * The helpers for the editor context of refactoring.
 */
public class EditorContextUtil {

  public static ro.sync.contentcompletion.xml.Context getContext(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return null;
  }
}
