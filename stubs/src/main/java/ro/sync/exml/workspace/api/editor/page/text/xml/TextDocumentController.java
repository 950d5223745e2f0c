// Stand-in for the absent core library: changes the document of an XML text page.
package ro.sync.exml.workspace.api.editor.page.text.xml;

/**
 * Changes the document of an XML text page.
 */
public interface TextDocumentController {

  /**
   * @param xmlFragment The fragment.
   * @param offset Where it goes.
   * @throws TextOperationException If it cannot be inserted.
   */
  void insertXMLFragment(String xmlFragment, int offset) throws TextOperationException;
}
