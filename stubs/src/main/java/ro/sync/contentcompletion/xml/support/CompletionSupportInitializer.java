// Stand-in for the absent core library: prepares a document type provider for content completion.
package ro.sync.contentcompletion.xml.support;

import ro.sync.contentcompletion.editor.DocumentProvider;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * Prepares a document type provider for content completion over a document.
 */
public class CompletionSupportInitializer {

  /** The document type provider. */
  private final DocumentTypeProvider documentTypeProvider;
  /** Gives the document. */
  private final DocumentProvider documentProvider;

  /**
   * @param documentTypeProvider The document type provider.
   * @param documentProvider Gives the document.
   */
  public CompletionSupportInitializer(DocumentTypeProvider documentTypeProvider,
      DocumentProvider documentProvider) {
    this.documentTypeProvider = documentTypeProvider;
    this.documentProvider = documentProvider;
  }

  /**
   * @param provider The document type provider to prepare.
   */
  public void initialize(DocumentTypeProvider provider) {
    // The core installs its completion engine here; the stand-in has none.
  }

  /** @return Gives the document. */
  public DocumentProvider getDocumentProvider() {
    return documentProvider;
  }

  /** @return The document type provider. */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }
}
