// Stand-in for the absent core library: what was learnt from a document while it was loaded (root element, DOCTYPE, document type).
package ro.sync.exml.editor;

import ro.sync.ecss.extensions.api.ExtensionsBundle;

/**
 * What was learnt from a loaded document.
 */
public class LoadedDocument {
  /** The root element's local name. */
  private final String rootLocalName;
  /** The root element's namespace. */
  private final String rootNamespace;
  /** The DOCTYPE public id. */
  private final String publicId;
  /** The DOCTYPE system id. */
  private final String systemId;

  /**
   * @param rootLocalName The root element's local name.
   * @param rootNamespace The root element's namespace.
   * @param publicId The DOCTYPE public id.
   * @param systemId The DOCTYPE system id.
   */
  public LoadedDocument(String rootLocalName, String rootNamespace, String publicId, String systemId) {
    this.rootLocalName = rootLocalName;
    this.rootNamespace = rootNamespace;
    this.publicId = publicId;
    this.systemId = systemId;
  }

  /** @return The document type matched; none in the stand-in. */
  public DocumentTypeInfo getDocumentTypeInfo() {
    return null;
  }

  /** @return The root element as {namespace}localName. */
  public String getRootElementInfo() {
    return rootNamespace == null || rootNamespace.isEmpty() ? rootLocalName : "{" + rootNamespace + "}" + rootLocalName;
  }

  /** @return The extensions of the document type; none without a document type. */
  public ExtensionsBundle getExtensionsBundle() {
    return null;
  }

  /** @return The DOCTYPE public id. */
  public String getPublicId() {
    return publicId;
  }

  /** @return The DOCTYPE system id. */
  public String getSystemId() {
    return systemId;
  }
}
