// Stand-in for the absent core library: the helpers for selecting XML structures.
package ro.sync.exml.editor.xmleditor.editing.selection;

/**
 * The helpers for selecting XML structures.
 */
public class SelectionUtil {

  /**
   * Called at AbstractXMLTextEditor.java:3088.
   */
  public static boolean canSelectElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException {
    return false;
  }

  /**
   * Called at AbstractXMLTextEditor.java:3089.
   */
  public static boolean canSelectContent(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException {
    return false;
  }

  /**
   * Called at AbstractXMLTextEditor.java:3090.
   */
  public static boolean canSelectAttributes(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException {
    return false;
  }

  /**
   * Called at AbstractXMLTextEditor.java:3091.
   */
  public static boolean canSelectParent(ro.sync.document.SyntaxDocumentBase arg0, int arg1) throws javax.swing.text.BadLocationException {
    return false;
  }

  /**
   * Called at AbstractXMLTextEditor.java:3157.
   */
  public static int[] getElementOffsets(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return null;
  }

  /**
   * Called at AbstractXMLTextEditor.java:3768.
   */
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

  /**
   * Called at AbstractXMLTextEditor.java:4016.
   */
  public static ro.sync.exml.editor.xmleditor.editing.selection.SelectionUtil.Range selectElement(ro.sync.document.SyntaxDocumentBase arg0, int arg1, Object arg2, boolean arg3, boolean arg4, boolean arg5) {
    return new Range();
  }

  /**
   * Called at AbstractXMLTextEditor.java:4070.
   */
  public static ro.sync.exml.editor.xmleditor.editing.selection.SelectionUtil.Range selectAttributes(ro.sync.document.SyntaxDocumentBase arg0, int arg1) {
    return new Range();
  }
}
