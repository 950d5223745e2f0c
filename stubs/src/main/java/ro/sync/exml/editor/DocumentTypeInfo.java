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
  /** The extensions bundle of the document type, or <code>null</code>. */
  private ro.sync.ecss.extensions.api.ExtensionsBundle extensionsBundle;

  /**
   * @return The extensions bundle of the document type, or <code>null</code> if it has none.
   */
  public ro.sync.ecss.extensions.api.ExtensionsBundle getExtensionsBundle() {
    return extensionsBundle;
  }

  /**
   * @param extensionsBundle The extensions bundle of the document type.
   */
  public void setExtensionsBundle(ro.sync.ecss.extensions.api.ExtensionsBundle extensionsBundle) {
    this.extensionsBundle = extensionsBundle;
  }

  public String getDocumentTypeKey() {
    return null;
  }

  /**
   * @return The key of the document type's content completion configuration; the document type
   *         key.
   */
  public String getConfigurationKey() {
    return getDocumentTypeKey();
  }

  /**
   * @return The schemas the document type declares, <code>null</code> when it declares none.
   */
  public ro.sync.basic.xml.schema.SchemaDescriptor[] getSchemaDescriptors() {
    return null;
  }

  /**
   * @return the name of the document type, null without one.
   */
  public String getDocumentTypeName() {
    return getDocumentType() != null ? getDocumentType().getName() : null;
  }
}
