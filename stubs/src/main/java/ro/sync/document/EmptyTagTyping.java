// Stand-in for the absent core library: the helpers for typing inside empty tags.
package ro.sync.document;

/**
 * The helpers for typing inside empty tags.
 */
public class EmptyTagTyping {

  public static boolean expandEmptyElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return false;
  }

  public static boolean collapseToEmptyElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return false;
  }

  public static boolean isSlashAutoClosed(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return false;
  }
}
