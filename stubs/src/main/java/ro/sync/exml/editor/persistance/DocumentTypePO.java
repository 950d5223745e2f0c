// Stand-in for the absent core library: the stored settings of a document type (framework).
package ro.sync.exml.editor.persistance;

/**
 * The settings of a document type.
 */
public class DocumentTypePO implements ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation {

  private String name;
  private boolean useImposedInitialPage;
  private String imposedInitialPage;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isUseImposedInitialPage() {
    return useImposedInitialPage;
  }

  public void setUseImposedInitialPage(boolean useImposedInitialPage) {
    this.useImposedInitialPage = useImposedInitialPage;
  }

  public String getImposedInitialPage() {
    return imposedInitialPage;
  }

  public void setImposedInitialPage(String imposedInitialPage) {
    this.imposedInitialPage = imposedInitialPage;
  }

  @Override
  public String toString() {
    return name;
  }

  public String getStoreLocation() {
    return null;
  }

  /** The Author extension of the document type, null if none. */
  private ro.sync.ecss.persistance.AuthorExtensionPO authorExtensionDescriptor;

  /** @return the Author extension of the document type, null if none. */
  public ro.sync.ecss.persistance.AuthorExtensionPO getAuthorExtensionDescriptor() {
    return authorExtensionDescriptor;
  }

  /** @param d the Author extension of the document type. */
  public void setAuthorExtensionDescriptor(ro.sync.ecss.persistance.AuthorExtensionPO d) {
    authorExtensionDescriptor = d;
  }
}
