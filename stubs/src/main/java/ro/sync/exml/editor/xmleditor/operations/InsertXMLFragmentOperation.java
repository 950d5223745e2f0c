// Stand-in for the absent core library: the operation that inserts an XML fragment.
package ro.sync.exml.editor.xmleditor.operations;

import ro.sync.exml.editor.xmleditor.operations.context.InsertOperationContext;

/**
 * The operation that inserts an XML fragment at a place.
 */
public class InsertXMLFragmentOperation implements IXMLEditorOperation {

  /** The fragment. */
  private final String fragment;
  /** The place. */
  private final InsertOperationContext context;

  /**
   * @param fragment The fragment.
   * @param context The place.
   */
  public InsertXMLFragmentOperation(String fragment, InsertOperationContext context) {
    this.fragment = fragment;
    this.context = context;
  }

  /** @return The fragment. */
  public String getFragment() {
    return fragment;
  }

  /** @return The place. */
  public InsertOperationContext getContext() {
    return context;
  }
  /**
   * Finds the node of the XPath in the editor's document with the XPath evaluator and inserts the
   * fragment before it, after it, or as its first or last child.
   *
   * @param editorContext The editor the operation runs for.
   * @param xpathEffector The XPath effector of the editor.
   * @throws XMLOperationException If the XPath finds no element of the text or the text cannot be
   *           changed.
   */
  @Override
  public void execute(Object editorContext, ro.sync.xml.xpath.XPathEffector xpathEffector)
      throws XMLOperationException {
    String xpath = context == null || context.getNodeInfo() == null ? null : context.getNodeInfo().getXPath();
    if (!(editorContext instanceof ro.sync.exml.editor.EditorPage) || xpath == null) {
      throw new XMLOperationException("No editor or XPath to insert the fragment");
    }
    ro.sync.exml.editor.EditorPage editor = (ro.sync.exml.editor.EditorPage) editorContext;
    ro.sync.document.SyntaxDocumentBase document = editor.getSyntaxDocumentProvider().getSyntaxDocument();
    try {
      ro.sync.xml.xpath.XPathResult result = ro.sync.xml.xpath.XPathEvaluator.evaluateReader(xpath, null,
          new java.io.StringReader(document.getText(0, document.getLength())), editor.getSystemId(), 2, false, null);
      for (Object node : result.getResults()) {
        Object range = node instanceof org.w3c.dom.Node
            ? ((org.w3c.dom.Node) node).getUserData(ro.sync.xml.xpath.XPathResult.RANGE) : null;
        if (range instanceof int[]) {
          insert(document, (int[]) range, ((org.w3c.dom.Node) node).getNodeName());
          return;
        }
      }
    } catch (XMLOperationException e) {
      throw e;
    } catch (Exception e) {
      throw new XMLOperationException(e.getMessage(), e);
    }
    throw new XMLOperationException("Cannot find the node of the XPath " + xpath + " to insert the fragment");
  }

  /**
   * @param document The document.
   * @param range The offsets of the element: start, end of the start tag, start of the end tag, end.
   * @param name The element name.
   * @throws javax.swing.text.BadLocationException If the offsets are not in the document.
   */
  private void insert(ro.sync.document.SyntaxDocumentBase document, int[] range, String name)
      throws javax.swing.text.BadLocationException {
    ro.sync.exml.editor.xmleditor.operations.context.RelativeInsertPosition position = context.getPosition();
    if (position == ro.sync.exml.editor.xmleditor.operations.context.RelativeInsertPosition.INSERT_BEFORE) {
      document.insertString(range[4], fragment, null);
    } else if (position == ro.sync.exml.editor.xmleditor.operations.context.RelativeInsertPosition.INSERT_AFTER) {
      document.insertString(range[7], fragment, null);
    } else if (range[5] == range[7]) {
      // An empty element written "<e/>" gets an end tag.
      document.remove(range[7] - 2, 2);
      document.insertString(range[7] - 2, ">" + fragment + "</" + name + ">", null);
    } else if (position == ro.sync.exml.editor.xmleditor.operations.context.RelativeInsertPosition.INSERT_AS_FIRST_CHILD) {
      document.insertString(range[5], fragment, null);
    } else {
      document.insertString(range[6], fragment, null);
    }
  }
}
