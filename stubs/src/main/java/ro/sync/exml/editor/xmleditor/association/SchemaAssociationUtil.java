// Stand-in for the absent core library: writes the schema association of a new document.
package ro.sync.exml.editor.xmleditor.association;

/**
 * Writes the schema association of a new document: a DOCTYPE or an xml-model processing
 * instruction.
 */
public class SchemaAssociationUtil {
  /**
   * @param rootName The root element name.
   * @param systemId The DTD location.
   * @param grammarPool Kept as given.
   * @return The DOCTYPE declaration.
   */
  public static String createDocType(String rootName, String systemId, String grammarPool) {
    return "<!DOCTYPE " + rootName + " SYSTEM \"" + systemId + "\">\n";
  }

  /**
   * @param location The schema location.
   * @param kind 0 RELAX NG compact syntax, 1 RELAX NG XML syntax, 3 NVDL.
   * @return The xml-model processing instruction.
   */
  public static String createSchemaAssociation(String location, int kind) {
    String type;
    if (kind == 0) {
      type = "type=\"application/relax-ng-compact-syntax\"";
    } else if (kind == 3) {
      type = "type=\"application/xml\" schematypens=\"http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0\"";
    } else {
      type = "type=\"application/xml\" schematypens=\"http://relaxng.org/ns/structure/1.0\"";
    }
    return "<?xml-model href=\"" + location + "\" " + type + "?>\n";
  }
}
