// Stand-in for the absent core library: bundle of the Author extensions of a document type.
package ro.sync.ecss.extensions.api;

public abstract class ExtensionsBundle {

  /**
   * @param forAuthorPage true for the Author page.
   * @return The framework's editor of attribute values, null when the framework has none.
   */
  public CustomAttributeValueEditor createCustomAttributeValueEditor(boolean forAuthorPage) {
    return null;
  }

  public ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer createXMLNodeCustomizer() {
    return null;
  }

  public ro.sync.ecss.extensions.api.link.IDTypeRecognizer createIDTypeRecognizer() {
    return null;
  }

  public Object createTextSWTDndListener() {
    return null;
  }

  public ro.sync.ecss.extensions.api.text.TextPageExternalObjectInsertionHandler createTextPageExternalObjectInsertionHandler() {
    return null;
  }

  /**
   * @param pageID The ID of an editor page.
   * @return The help page of the page given by the framework, null for the default one.
   */
  public String getHelpPageID(String pageID) {
    return null;
  }

  /** @return The resolver of references of the document type; none by default. */
  public ro.sync.ecss.extensions.api.AuthorReferenceResolver createAuthorReferenceResolver() {
    return null;
  }
}
