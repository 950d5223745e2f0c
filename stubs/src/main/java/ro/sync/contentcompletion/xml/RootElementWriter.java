// Stand-in for the absent core library: writes the root element of a new document.
package ro.sync.contentcompletion.xml;

/**
 * Writes the root element of a new document, with its namespace and, for an XML Schema, the
 * schema location attribute.
 */
public class RootElementWriter {
  /** XML Schema instance namespace. */
  private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * @param schemaLocation The schema location, escaped for an attribute.
   * @param addSchemaLocation <code>true</code> to write the XML Schema location attribute.
   * @param element The root element.
   * @param namespace The namespace, empty for none.
   * @param prefix The prefix, empty for none.
   * @param out Receives the element.
   */
  public static void writeRootElement(String schemaLocation, boolean addSchemaLocation, CIElement element,
      String namespace, String prefix, StringBuilder out) {
    String local = element.getName();
    int colon = local != null ? local.indexOf(':') : -1;
    if (colon >= 0) {
      local = local.substring(colon + 1);
    }
    String name = prefix != null && !prefix.isEmpty() ? prefix + ":" + local : local;
    out.append('<').append(name);
    boolean hasNs = namespace != null && !namespace.isEmpty();
    if (hasNs) {
      out.append(prefix != null && !prefix.isEmpty() ? " xmlns:" + prefix : " xmlns").append("=\"").append(namespace).append('"');
    }
    if (addSchemaLocation && schemaLocation != null) {
      out.append(" xmlns:xsi=\"").append(XSI).append('"');
      if (hasNs) {
        out.append(" xsi:schemaLocation=\"").append(namespace).append(' ').append(schemaLocation).append('"');
      } else {
        out.append(" xsi:noNamespaceSchemaLocation=\"").append(schemaLocation).append('"');
      }
    }
    out.append(">\n\n</").append(name).append(">\n");
  }
}
