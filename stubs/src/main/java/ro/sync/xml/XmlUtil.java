// Stand-in for the absent core library: XML helpers.
package ro.sync.xml;

/**
 * XML helpers.
 */
public class XmlUtil {

  public static void putDoctype(String arg0, String arg1, ro.sync.document.SyntaxDocumentBase arg2) {
  }

  /**
   * @return The attribute as {namespace}localName="value", leaving out what is null; the empty
   *         string when there is no local name.
   */
  public static String formatAttribute(String localName, String namespace, String value) {
    if (localName == null) {
      return "";
    }
    StringBuilder result = new StringBuilder();
    if (namespace != null && !namespace.isEmpty()) {
      result.append('{').append(namespace).append('}');
    }
    result.append(localName);
    if (value != null) {
      result.append("=\"").append(value).append('"');
    }
    return result.toString();
  }
}
