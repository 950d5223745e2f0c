// Stand-in for the absent core library: the kinds of modules (XML, schemas, DITA topics and maps) whose components the core can search.
package ro.sync.exml.modules.types;

/**
 * The kinds of modules whose components the core can search.
 */
public enum ModuleType {
  /** XML documents. */
  XML,
  /** XML schemas. */
  XSD,
  /** WSDL documents. */
  WSDL,
  /** DITA topics. */
  TOPIC,
  /** DITA maps. */
  OVERVIEW;

  /**
   * Detects the module types of a document from its content type.
   *
   * @param systemId The system id of the document.
   * @param contentType Its content type.
   * @return The module types, or <code>null</code> when none is recognized.
   */
  public static ModuleType[] detect(String systemId, String contentType) {
    if (contentType == null) {
      return null;
    }
    if (contentType.contains("xsd")) {
      return new ModuleType[] {XSD};
    }
    if (contentType.contains("wsdl")) {
      return new ModuleType[] {WSDL};
    }
    return null;
  }
}
