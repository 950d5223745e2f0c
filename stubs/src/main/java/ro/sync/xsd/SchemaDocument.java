// Stand-in for the absent core library: the model of a loaded XML Schema document.
package ro.sync.xsd;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The model of a loaded XML Schema document, kept over its DOM.
 */
public class SchemaDocument {

  /**
   * The namespace of the schema versioning attributes.
   */
  private static final String VC_NS = "http://www.w3.org/2007/XMLSchema-versioning";

  /**
   * The DOM of the schema, may be null.
   */
  private final Document document;

  /**
   * The system ID of the schema, may be null.
   */
  private final String systemId;

  /**
   * Constructor.
   *
   * @param document The DOM of the schema, may be null.
   */
  public SchemaDocument(Document document) {
    this(document, null);
  }

  /**
   * Constructor.
   *
   * @param document The DOM of the schema, may be null.
   * @param systemId The system ID of the schema, may be null.
   */
  public SchemaDocument(Document document, String systemId) {
    this.document = document;
    this.systemId = systemId;
  }

  /**
   * @return The system ID of the schema, null when unknown.
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * @return The file name of the schema, null when its system ID is unknown.
   */
  public String getSchemaName() {
    return systemId == null ? null : systemId.substring(systemId.lastIndexOf('/') + 1);
  }

  /**
   * @return The DOM of the schema, may be null.
   */
  public Document getDocument() {
    return document;
  }

  /**
   * @return The xs:schema element, null when there is no document.
   */
  public Element getSchemaElement() {
    return document == null ? null : document.getDocumentElement();
  }

  /**
   * @return The value of the version attribute of xs:schema, null when absent.
   */
  public String getVersionAttribute() {
    Element schema = getSchemaElement();
    return schema != null && schema.hasAttribute("version") ? schema.getAttribute("version") : null;
  }

  /**
   * @return The XML Schema version the document asks for (vc:minVersion), "1.0" by default.
   */
  public String getSchemaVersion() {
    Element schema = getSchemaElement();
    if (schema != null && schema.hasAttributeNS(VC_NS, "minVersion")) {
      return schema.getAttributeNS(VC_NS, "minVersion");
    }
    return "1.0";
  }

  /** The context the schema's commands run against: the schema itself. */
  public Object getSchemaContext() {
    return this;
  }
}
