// Stand-in for the absent core library: text helpers.
package ro.sync.basic.util;

/**
 * Text helpers.
 */
public class BasicTextUtil {

  /**
   * Escapes text pasted inside a quoted string.
   *
   * @param text The pasted text.
   * @param inDoubleQuotes <code>true</code> if pasted between double quotes.
   * @param inSingleQuotes <code>true</code> if pasted between single quotes.
   * @return The text with backslashes and the enclosing quote escaped.
   */
  public static String escapeForPaste(String text, boolean inDoubleQuotes, boolean inSingleQuotes) {
    String result = text.replace("\\", "\\\\");
    if (inDoubleQuotes) {
      result = result.replace("\"", "\\\"");
    }
    if (inSingleQuotes) {
      result = result.replace("'", "\\'");
    }
    return result;
  }

  /**
   * @param text a text.
   * @param max the most characters kept.
   * @return the text, cut to max characters with "..." when longer.
   */
  public static String getSomeText(String text, int max) {
    if (text == null || text.length() <= max) {
      return text;
    }
    return text.substring(0, Math.max(0, max - 3)) + "...";
  }
}
