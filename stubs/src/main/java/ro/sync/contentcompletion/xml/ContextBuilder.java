// Stand-in for the absent core library: the builder of the element context at an offset.
package ro.sync.contentcompletion.xml;

/**
 * The builder of the element context at an offset.
 */
public class ContextBuilder {

  /** The offset. */
  private final int offset;

  /** The document. */
  private final ro.sync.document.SyntaxDocumentBase document;

  /**
   * @param offset The offset.
   * @param document The document.
   */
  public ContextBuilder(int offset, ro.sync.document.SyntaxDocumentBase document) {
    this.offset = offset;
    this.document = document;
  }

  /**
   * @return The context at the offset; the core's element stack is absent, so it is empty.
   */
  public Context buildContext() {
    return new Context();
  }


  /**
   * Called at AbstractXMLTextEditor.java:4581.
   */
  public static String getXPath(ro.sync.document.SyntaxDocumentBase arg0, int arg1, boolean arg2, int arg3) throws javax.swing.text.BadLocationException {
    return null;
  }
}
