// Stand-in for the absent core library: the schema of an XML text page seen through the workspace API.
package ro.sync.exml.workspace.impl.editor.page.text;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;

/**
 * The schema of an XML text page seen through the workspace API: the document and the document
 * type provider whose schema it asks.
 */
public class WSTextXMLSchemaManagerImpl implements WSTextXMLSchemaManager {

  /** The document of the page. */
  private final SyntaxDocumentBase document;
  /** The document type provider, which holds the schema. */
  private final DocumentTypeProvider documentTypeProvider;
  /** The editor of the page. */
  private final Object editor;

  /**
   * @param document The document of the page.
   * @param documentTypeProvider The document type provider, which holds the schema.
   * @param editor The editor of the page.
   */
  public WSTextXMLSchemaManagerImpl(SyntaxDocumentBase document,
      DocumentTypeProvider documentTypeProvider, Object editor) {
    this.document = document;
    this.documentTypeProvider = documentTypeProvider;
    this.editor = editor;
  }

  /** @return The document of the page. */
  public SyntaxDocumentBase getDocument() {
    return document;
  }

  /** @return The document type provider. */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  /** @return The editor of the page. */
  public Object getEditor() {
    return editor;
  }
}
