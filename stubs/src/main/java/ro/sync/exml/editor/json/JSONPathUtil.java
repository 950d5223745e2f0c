// Stand-in for the absent core library: maps JSON pointers to XPath expressions and caret anchors.
package ro.sync.exml.editor.json;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.json.JSONException;
import org.json.JSONTokener;

import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.xmleditor.XMLAnchor;
import ro.sync.json.JSONToXMLConverter;

/**
 * Maps JSON pointers to the XPath of the XML form of the JSON document and to caret anchors.
 */
public class JSONPathUtil {

  /**
   * @param pointer A JSON pointer, such as /a/b/0.
   * @param absolute <code>true</code> for an expression from the document root.
   * @param document The JSON text.
   * @return The XPath of the matching element of the XML form, such as /a/b[1] or /JSON/a/b[1].
   */
  public static String pointerToXPath(String pointer, boolean absolute, Document document) {
    if (pointer.isEmpty()) {
      return absolute ? "/" : ".";
    }
    StringBuilder xpath = new StringBuilder();
    try {
      // The steps start under the root element of the XML form.
      if (JSONToXMLConverter.hasJSONRoot(new JSONTokener(document.getText(0, document.getLength())).nextValue())) {
        xpath.append("/JSON");
      }
    } catch (BadLocationException | JSONException e) {
      // Not JSON: the steps of the pointer alone.
    }
    String[] steps = pointer.substring(1).split("/", -1);
    for (String step : steps) {
      String name = step.replace("~1", "/").replace("~0", "~");
      if (!name.isEmpty() && name.chars().allMatch(Character::isDigit) && xpath.length() > 0) {
        xpath.append('[').append(Integer.parseInt(name) + 1).append(']');
      } else {
        xpath.append('/').append(name);
      }
    }
    return absolute ? xpath.toString() : xpath.substring(1);
  }

  /**
   * @param document The JSON text.
   * @param offset The caret offset.
   * @param schemaAware <code>true</code> when a JSON schema validates the document.
   * @return The anchor of the caret.
   */
  public static Anchor getAnchor(Document document, int offset, boolean schemaAware) {
    return new XMLAnchor(offset);
  }

  /**
   * @param anchor An anchor.
   * @param document The JSON text.
   * @param json The parsed JSON, may be null.
   * @return The offset of the anchor in the document, -1 if it is outside.
   */
  public static int getAnchorOffset(XMLAnchor anchor, Document document, Object json) {
    int offset = anchor.getOffset();
    return offset >= 0 && offset <= document.getLength() ? offset : -1;
  }
}
