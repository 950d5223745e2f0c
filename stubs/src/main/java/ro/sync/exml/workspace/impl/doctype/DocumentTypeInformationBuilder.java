// Stand-in for the absent core library: builds the workspace API information about the document type of an editor.
package ro.sync.exml.workspace.impl.doctype;

import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * Builds document type information from the document type provider of an editor.
 */
public class DocumentTypeInformationBuilder {

  private final DocumentTypeProvider provider;

  public DocumentTypeInformationBuilder(DocumentTypeProvider provider) {
    this.provider = provider;
  }

  public DocumentTypeProvider getProvider() {
    return provider;
  }

  /**
   * @return The information.
   */
  public DocumentTypeInformation build() {
    return new DocumentTypeInformation() {
    };
  }
}
