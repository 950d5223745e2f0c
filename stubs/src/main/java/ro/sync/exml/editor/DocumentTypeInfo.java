// Stand-in for the absent core library: the document type detected for a document.
package ro.sync.exml.editor;

import ro.sync.exml.editor.persistance.DocumentTypePO;

/**
 * The detected document type.
 */
public class DocumentTypeInfo {

  private final DocumentTypePO documentType;

  public DocumentTypeInfo(DocumentTypePO documentType) {
    this.documentType = documentType;
  }

  public DocumentTypePO getDocumentType() {
    return documentType;
  }

  @Override
  public String toString() {
    return String.valueOf(documentType);
  }
}
