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
   * Constructor.
   *
   * @param document The DOM of the schema, may be null.
   */
  public SchemaDocument(Document document) {
    this.document = document;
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
}
