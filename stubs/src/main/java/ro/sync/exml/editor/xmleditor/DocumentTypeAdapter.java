// Stand-in for the absent core library: an empty document type listener.
package ro.sync.exml.editor.xmleditor;

/**
 * An empty document type listener.
 */
public class DocumentTypeAdapter implements DocumentTypeListener {

  @Override
  public void documentTypeChanged(ro.sync.exml.editor.persistance.DocumentTypePO docType, ro.sync.ecss.extensions.api.ExtensionsBundle bundle, long epoch) {
  }

  @Override
  public void cssChanged(ro.sync.ecss.persistance.CSSDescriptorPO[] cssDescriptors, long loadId, boolean isDocTypeChanged) {
  }
}
