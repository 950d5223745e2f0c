// Stand-in for the absent core library: the runner of XPath expressions over an editor.
package ro.sync.exml.editor.xmleditor.xpath;

/**
 * The runner of XPath expressions over an editor.
 */
public abstract class EditorXPathEffector implements ro.sync.xml.xpath.XPathEffector {

  /** The editor. */
  private final Object editor;

  /** The offset used as XPath context, -1 for the caret. */
  private int contextOffset = -1;

  /**
   * @param editor The editor the expressions run over.
   */
  public EditorXPathEffector(Object editor) {
    this.editor = editor;
  }

  /**
   * @return The offset used as XPath context, -1 for the caret.
   */
  public int getContextOffset() {
    return contextOffset;
  }

  /**
   * @param contextOffset The offset used as XPath context, -1 for the caret.
   */
  public void setContextOffset(int contextOffset) {
    this.contextOffset = contextOffset;
  }

  /**
   * @param extent The XPath style.
   * @return The XPath of the context.
   * @throws javax.swing.text.BadLocationException If the offset is wrong.
   */
  public abstract String getContextXPath(int extent) throws javax.swing.text.BadLocationException;
}
