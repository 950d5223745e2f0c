// Stand-in for the absent core library: an editor that owns a document type provider.
package ro.sync.exml.editor.xmleditor;

/**
 * An editor that owns a document type provider.
 */
public interface DocumentTypeProviderOwner {

  /**
   * @return The document type provider.
   */
  DocumentTypeProvider getDocumentTypeProvider();
}
