// Stand-in for the absent core library: the source of the content completion candidates of an XML document.
package ro.sync.contentcompletion.xml;

import ro.sync.contentcompletion.CompletionContentProvider;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The source of the content completion candidates of an XML document, from the schema that its
 * document type provider holds.
 */
public class XMLContentProvider extends CompletionContentProvider {

  /** The characters after which elements are proposed. */
  public static final char[] ELEMENT_TRIGGER_CHARS = new char[] {'<'};

  /** The characters after which attributes are proposed. */
  public static final char[] ATTRIBUTE_TRIGGER_CHARS = new char[] {' '};

  /** The document type provider. */
  private final DocumentTypeProvider documentTypeProvider;

  /** The completion manager of the document: it knows no schema, so it offers no names. */
  private final XMLContentCompletionManager completionManager = new XMLContentCompletionManager() { };

  /**
   * @param documentTypeProvider The document type provider.
   */
  public XMLContentProvider(DocumentTypeProvider documentTypeProvider) {
    this.documentTypeProvider = documentTypeProvider;
  }

  /** @return The document type provider. */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  /** @return The completion manager of the document. */
  @Override
  public ro.sync.contentcompletion.CompletionManager getCompletionManager() {
    return completionManager;
  }
}
