// Stand-in for the absent core library: XML helpers.
package ro.sync.xml;

/**
 * XML helpers.
 */
public class XmlUtil {

  /**
   * Called at AbstractXMLTextEditor.java:2049.
   */
  public static void putDoctype(String arg0, String arg1, ro.sync.document.SyntaxDocumentBase arg2) {
  }
}
