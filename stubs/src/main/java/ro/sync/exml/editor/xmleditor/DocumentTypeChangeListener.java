// Stand-in for the absent core library: told when the document type, CSS or Author extension of a document changes.
package ro.sync.exml.editor.xmleditor;

import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.persistance.AuthorExtensionPO;
import ro.sync.ecss.persistance.CSSDescriptorPO;
import ro.sync.exml.editor.persistance.DocumentTypePO;

/**
 * Told of the document type changes.
 */
public interface DocumentTypeChangeListener {

  void documentTypeChanged(DocumentTypePO newDocumentType, ExtensionsBundle extensionsBundle, long detectionStartTime);

  void cssChanged(CSSDescriptorPO[] descriptors, long detectionStartTime, boolean updateAuthor);

  void authorExtensionChanged(AuthorExtensionPO authorExtension, ExtensionsBundle extensionsBundle,
      DocumentTypePO documentType, long detectionStartTime);
}
