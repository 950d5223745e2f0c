// Stand-in for the absent core library: the schema of a document type, its URL and its type.
package ro.sync.exml.editor.persistance;

/**
 * The schema of a document type.
 */
public class DocTypeSchemaPO {

  /**
   * The descriptions of the schema types, indexed by type code.
   */
  private static final String[] DESCRIPTIONS = {
      "DTD", "RNC Schema", "RNG Schema", "RNG Schema + Schematron", "XML Schema",
      "XML Schema + Schematron", "NVDL"};

  /**
   * The code of the XML Schema type, the default.
   */
  private static final int XML_SCHEMA = 4;

  /**
   * The URL of the schema.
   */
  private final String uri;

  /**
   * The type code of the schema.
   */
  private final int type;

  /**
   * @param uri The URL of the schema.
   * @param type The type code of the schema.
   */
  public DocTypeSchemaPO(String uri, int type) {
    this.uri = uri;
    this.type = type;
  }

  /**
   * @return The URL of the schema.
   */
  public String getURI() {
    return uri;
  }

  /**
   * @return The type code of the schema.
   */
  public int getType() {
    return type;
  }

  /**
   * @param type A type code.
   * @return Its description, the XML Schema one for an unknown code.
   */
  public static String typeToDescription(int type) {
    return type >= 0 && type < DESCRIPTIONS.length ? DESCRIPTIONS[type] : DESCRIPTIONS[XML_SCHEMA];
  }

  /**
   * @param description A type description.
   * @return Its type code, the XML Schema one for an unknown description.
   */
  public static int descriptionToType(String description) {
    for (int i = 0; i < DESCRIPTIONS.length; i++) {
      if (DESCRIPTIONS[i].equals(description)) {
        return i;
      }
    }
    return XML_SCHEMA;
  }
}
