// Stand-in for the absent core library: the content completion of a document, following its document type.
package ro.sync.contentcompletion.xml.completion;

import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The content completion of a document; registered with the document type provider it follows.
 */
public class XMLContentCompletion {

  /** The document type provider. */
  private final DocumentTypeProvider documentTypeProvider;

  /** The provider of the document. */
  private final Object documentProvider;

  /** The provider it is registered with, null when none. */
  private DocumentTypeProvider registeredTo;

  /**
   * @param documentTypeProvider The document type provider.
   * @param documentProvider The provider of the document.
   */
  public XMLContentCompletion(DocumentTypeProvider documentTypeProvider, Object documentProvider) {
    this.documentTypeProvider = documentTypeProvider;
    this.documentProvider = documentProvider;
  }

  /**
   * @param provider The provider to follow.
   */
  public void registerTo(DocumentTypeProvider provider) {
    this.registeredTo = provider;
  }

  /**
   * @param provider The provider to stop following.
   */
  public void unregisterFrom(DocumentTypeProvider provider) {
    if (registeredTo == provider) {
      registeredTo = null;
    }
  }
}
