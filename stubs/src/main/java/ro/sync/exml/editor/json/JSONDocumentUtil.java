// Stand-in for the absent core library: helpers over the text of a JSON document.
package ro.sync.exml.editor.json;

import javax.swing.text.Document;

/**
 * Helpers over the text of a JSON document.
 */
public class JSONDocumentUtil {

  /**
   * @param document The JSON text.
   * @param offset An offset.
   * @return The JSON pointer of the value at the offset.
   */
  public static String getJSONPointer(Document document, int offset) {
    return JSONPointerUtil.getPointer(document, offset);
  }
}
