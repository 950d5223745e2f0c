// Stand-in for the absent core library: the API of an XML text editor page.
package ro.sync.exml.workspace.api.editor.page.text.xml;

/**
 * The API of an XML text editor page.
 */
public interface WSXMLTextEditorPage
    extends ro.sync.exml.workspace.api.editor.page.text.WSTextEditorPage {

  /**
   * @param xPathExpression An XPath expression, relative to the caret's element.
   * @return The text ranges of the nodes it selects.
   * @throws XPathException If it cannot be evaluated.
   */
  WSXMLTextNodeRange[] findElementsByXPath(String xPathExpression) throws XPathException;

  /**
   * @param xPathExpression An XPath expression, relative to the caret's element.
   * @return Its results: nodes or atomic values.
   * @throws XPathException If it cannot be evaluated.
   */
  Object[] evaluateXPath(String xPathExpression) throws XPathException;

  /**
   * @return What changes the document of the page.
   */
  TextDocumentController getDocumentController();

  /**
   * @param fragment The fragment.
   * @param xPath The XPath of the node next to which it goes.
   * @param relativePosition Where it goes relative to that node.
   * @throws TextOperationException If it cannot be inserted.
   */
  void insertXMLFragment(String fragment, String xPath,
      ro.sync.exml.editor.xmleditor.operations.context.RelativeInsertPosition relativePosition)
      throws TextOperationException;

  /**
   * @param offset An offset.
   * @param keepIndexes <code>true</code> to keep the position predicates.
   * @return The XPath of the node at the offset, or <code>null</code>.
   */
  String getXPath(int offset, boolean keepIndexes);
}
