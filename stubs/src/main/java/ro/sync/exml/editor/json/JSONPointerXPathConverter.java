// Stand-in for the absent core library: converts a JSON pointer to the XPath of the XML form.
package ro.sync.exml.editor.json;

import javax.swing.text.Document;

/**
 * Converts a JSON pointer to the XPath of the XML form of the document.
 */
public class JSONPointerXPathConverter {

  /**
   * @param pointer The JSON pointer.
   * @param document The JSON text.
   * @return The absolute XPath.
   */
  public static String toXPath(String pointer, Document document) {
    return JSONPathUtil.pointerToXPath(pointer, true, document);
  }
}
