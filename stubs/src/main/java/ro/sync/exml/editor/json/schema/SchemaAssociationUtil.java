// Stand-in for the absent core library: finds where the "$schema" reference of a JSON document goes.
package ro.sync.exml.editor.json.schema;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Finds where the "$schema" reference of a JSON document goes.
 */
public class SchemaAssociationUtil {

  /**
   * The "$schema" property with its string value (group 1).
   */
  private static final Pattern SCHEMA = Pattern.compile("\"\\$schema\"\\s*:\\s*\"([^\"]*)\"");

  /**
   * @param document The JSON text.
   * @return {offset, length}: the existing schema URL to replace, or {offset after the first "{",
   *         -1} to insert a new property, or {-1, -1} if the document is not a JSON object.
   */
  public static int[] findSchemaInsertionPoint(Document document) {
    String text;
    try {
      text = document.getText(0, document.getLength());
    } catch (BadLocationException e) {
      return new int[] {-1, -1};
    }
    Matcher m = SCHEMA.matcher(text);
    if (m.find()) {
      return new int[] {m.start(1), m.end(1) - m.start(1)};
    }
    String trimmed = text.trim();
    if (trimmed.startsWith("{")) {
      return new int[] {text.indexOf('{') + 1, -1};
    }
    return new int[] {-1, -1};
  }

  /**
   * @param status The state of the association.
   * @return The status line text.
   */
  public static String formatStatus(String status) {
    return "Associate schema - " + status;
  }
}
