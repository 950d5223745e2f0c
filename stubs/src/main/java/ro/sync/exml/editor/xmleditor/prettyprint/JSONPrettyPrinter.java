// Stand-in for the absent core library: formats and indents JSON text.
package ro.sync.exml.editor.xmleditor.prettyprint;

import java.io.IOException;
import java.io.Reader;

/**
 * Formats and indents JSON text, keeping the order of the members and the text of the values.
 */
public class JSONPrettyPrinter {

  /**
   * @param reader The JSON text.
   * @param indent The indent unit, null for two spaces.
   * @return The formatted text.
   * @throws PrettyPrintException If the text cannot be read or its brackets do not match.
   */
  public static String format(Reader reader, String indent) throws PrettyPrintException {
    String unit = indent != null ? indent : "  ";
    StringBuilder out = new StringBuilder();
    int level = 0;
    boolean inString = false;
    boolean escaped = false;
    try {
      int r;
      while ((r = reader.read()) != -1) {
        char c = (char) r;
        if (inString) {
          out.append(c);
          if (escaped) {
            escaped = false;
          } else if (c == '\\') {
            escaped = true;
          } else if (c == '"') {
            inString = false;
          }
          continue;
        }
        switch (c) {
          case '"':
            inString = true;
            out.append(c);
            break;
          case '{':
          case '[':
            level++;
            out.append(c).append('\n');
            indent(out, unit, level);
            break;
          case '}':
          case ']':
            level--;
            if (level < 0) {
              throw new PrettyPrintException("Unmatched " + c);
            }
            trimTrailing(out);
            // An empty container closes right after it opens: "{}", "[]"; a string value is left as it is.
            if (out.length() == 0 || (out.charAt(out.length() - 1) != '{' && out.charAt(out.length() - 1) != '[')) {
              out.append('\n');
              indent(out, unit, level);
            }
            out.append(c);
            break;
          case ',':
            out.append(c).append('\n');
            indent(out, unit, level);
            break;
          case ':':
            out.append(": ");
            break;
          default:
            if (!Character.isWhitespace(c)) {
              out.append(c);
            }
            break;
        }
      }
    } catch (IOException e) {
      throw new PrettyPrintException(e.getMessage(), e);
    }
    return out.toString();
  }

  private static void indent(StringBuilder out, String unit, int level) {
    for (int i = 0; i < level; i++) {
      out.append(unit);
    }
  }

  private static void trimTrailing(StringBuilder out) {
    while (out.length() > 0 && Character.isWhitespace(out.charAt(out.length() - 1))) {
      out.setLength(out.length() - 1);
    }
  }
}
