// Stand-in for the absent core library: the helpers for selecting XML structures.
package ro.sync.exml.editor.xmleditor.editing.selection;

/**
 * The helpers for selecting XML structures.
 */
public class SelectionUtil {

  public static boolean canSelectElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException {
    return false;
  }

  public static boolean canSelectContent(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException {
    return false;
  }

  public static boolean canSelectAttributes(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException {
    return false;
  }

  public static boolean canSelectParent(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException {
    return false;
  }

  public static int[] getElementOffsets(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return null;
  }

  public static int getOffsetAfterTag(ro.sync.document.SyntaxDocumentBase arg0, int arg1, boolean arg2) {
    return 0;
  }

  /**
   * Used at AbstractXMLTextEditor.java:4016.
   */
  public static class Range {
    /** The start offset. */
    public int start;
    /** The end offset. */
    public int end;

    /**
     * @return <code>true</code> if the range is empty.
     */
    public boolean isEmpty() {
      return end <= start;
    }
  }

  public static ro.sync.exml.editor.xmleditor.editing.selection.SelectionUtil.Range selectElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1, Object arg2, boolean arg3, boolean arg4, boolean arg5) {
    return new Range();
  }

  public static ro.sync.exml.editor.xmleditor.editing.selection.SelectionUtil.Range selectAttributes(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return new Range();
  }
}
