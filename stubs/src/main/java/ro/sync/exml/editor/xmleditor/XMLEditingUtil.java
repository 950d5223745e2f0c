// Stand-in for the absent core library: the helpers for editing XML text.
package ro.sync.exml.editor.xmleditor;

/**
 * The helpers for editing XML text.
 */
public class XMLEditingUtil {

  public static int[] getElementLineExtent(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return null;
  }

  public static boolean canRenameElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return false;
  }

  public static void splitElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
  }

  public static int getJoinOffset(int arg0, int arg1, ro.sync.document.SyntaxDocumentBase arg2) {
    return 0;
  }

  public static void joinElements(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
  }

  public static int[] getTagsToDelete(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return null;
  }

  public static boolean isBetweenTags(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return false;
  }

  public static String getLastOpenedTagName(ro.sync.document.SyntaxDocumentBase arg0, int arg1, boolean arg2, boolean arg3) {
    return null;
  }

  public static boolean canSplitElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return false;
  }

  public static boolean canJoinElements(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return false;
  }

  public static int[] getElementBounds(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return null;
  }

  public static String createEntitiesDeclarations(java.io.File[] arg0, java.net.URL arg1) {
    return null;
  }

  public static int getEntitiesInsertOffset(ro.sync.document.SyntaxDocumentBase arg0) {
    return 0;
  }

  public static void renameElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1, String arg2, Object arg3) {
  }

  public static void deleteTags(ro.sync.document.SyntaxDocumentBase arg0, int[] arg1) throws javax.swing.text.BadLocationException {
  }
  /**
   * Replaces the name of the tag that holds the offset with another name.
   *
   * @param document The document.
   * @param offset An offset in the tag, after its '&lt;' or '&lt;/'.
   * @param qName The new name.
   * @param caretPosition Where the caret goes afterwards: 1 for after the name (the caller moves it).
   * @throws javax.swing.text.BadLocationException If the offset is outside the document.
   */
  public static void insertElementName(ro.sync.document.SyntaxDocumentBase document, int offset,
      String qName, int caretPosition) throws javax.swing.text.BadLocationException {
    String text = document.getText(0, document.getLength());
    int lt = text.lastIndexOf('<', Math.max(0, offset - 1));
    if (lt < 0) {
      return;
    }
    int start = lt + 1;
    if (start < text.length() && text.charAt(start) == '/') {
      start++;
    }
    int end = start;
    while (end < text.length() && !Character.isWhitespace(text.charAt(end))
        && text.charAt(end) != '>' && text.charAt(end) != '/') {
      end++;
    }
    document.remove(start, end - start);
    document.insertString(start, qName, null);
  }

  /**
   * Replaces the name of an attribute with the name of a proposal.
   *
   * @param item The attribute proposal.
   * @param document The document.
   * @param nameStart The start offset of the written name.
   * @param nameEnd The end offset of the written name.
   * @throws javax.swing.text.BadLocationException If the offsets are outside the document.
   */
  public static void replaceAttributeName(ro.sync.contentcompletion.AttributeCompletionItem item,
      ro.sync.document.SyntaxDocumentBase document, int nameStart, int nameEnd)
      throws javax.swing.text.BadLocationException {
    document.remove(nameStart, nameEnd - nameStart);
    document.insertString(nameStart, item.getReplacementString(false), null);
  }

  /**
   * Renames a namespace prefix; the renaming lives in the absent core, so the document is left
   * as it is.
   *
   * @param document The document.
   * @param offset The offset of the element.
   * @param prefix The old prefix.
   * @param namespace Its namespace.
   * @param newPrefix The new prefix.
   * @param scope 0 the element, 1 the document.
   * @param options The options.
   * @param chooser Asked about clashes.
   */
  public static void renamePrefix(ro.sync.document.SyntaxDocumentBase document, int offset, String prefix,
      String namespace, String newPrefix, int scope, int options, Object chooser) {
  }
}
