// Stand-in for the absent core library: follows the document type of the document shown in the grid.
package ro.sync.exml.grid.completion;

import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.grid.model.GridModel;

/**
 * Listens to a document type provider for the grid model.
 */
public class DocumentTypeListener implements ro.sync.exml.editor.xmleditor.DocumentTypeListener {

  /** The grid model. */
  private final GridModel model;

  /** The last document type told. */
  private ro.sync.exml.editor.persistance.DocumentTypePO documentType;

  /** @param model The grid model. */
  public DocumentTypeListener(GridModel model) {
    this.model = model;
  }

  /** @param provider The provider to listen to; null is ignored. */
  public void install(DocumentTypeProvider provider) {
    if (provider != null) {
      provider.addDocumentTypeListener(this);
    }
  }

  /** @param provider The provider to stop listening to; null is ignored. */
  public void uninstall(DocumentTypeProvider provider) {
    if (provider != null) {
      provider.removeDocumentTypeListener(this);
    }
  }

  @Override
  public void documentTypeChanged(ro.sync.exml.editor.persistance.DocumentTypePO docType,
      ro.sync.ecss.extensions.api.ExtensionsBundle bundle, long epoch) {
    this.documentType = docType;
  }

  @Override
  public void cssChanged(ro.sync.ecss.persistance.CSSDescriptorPO[] cssDescriptors, long loadId, boolean isDocTypeChanged) {
  }

  /** @return The last document type told, null if none. */
  public ro.sync.exml.editor.persistance.DocumentTypePO getDocumentType() {
    return documentType;
  }

  /** @return The grid model. */
  public GridModel getModel() {
    return model;
  }
}
