// Stand-in for the absent core library: an editor whose document transformation scenarios can run on.
package ro.sync.exml.editor.xmleditor;

import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * An XML editor as seen by the core.
 */
public interface XmlEditor {

  /**
   * @return true for a document that was never saved.
   */
  boolean isNewDocument();

  /**
   * @return The document type of the edited document, or null.
   */
  DocumentTypeInformation getDocumentType();
}
