// Stand-in for the absent core library: a listener told when the document type changes.
package ro.sync.exml.editor.xmleditor;

/**
 * A listener told when the document type changes.
 */
public interface DocumentTypeListener {

  /**
   * @param docType The new document type, may be null.
   * @param bundle Its extensions bundle, may be null.
   * @param epoch The load epoch.
   */
  void documentTypeChanged(ro.sync.exml.editor.persistance.DocumentTypePO docType, ro.sync.ecss.extensions.api.ExtensionsBundle bundle, long epoch);

  /**
   * @param cssDescriptors The CSS files.
   * @param loadId The load ID.
   * @param isDocTypeChanged <code>true</code> with a document type change.
   */
  void cssChanged(ro.sync.ecss.persistance.CSSDescriptorPO[] cssDescriptors, long loadId, boolean isDocTypeChanged);
}
