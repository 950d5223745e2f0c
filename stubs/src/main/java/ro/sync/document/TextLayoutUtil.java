// Stand-in for the absent core library: hard line wrapping and indentation of lines.
package ro.sync.document;

import javax.swing.text.BadLocationException;

/**
 * Hard line wrapping and indentation of lines.
 */
public class TextLayoutUtil {

  /**
   * @param line A line of text.
   * @param widthLimit The maximum width, in characters.
   * @return The offset of the last space before the limit where the line can be broken, or -1
   * when the line fits or has no such space.
   */
  public static int findWrapOffset(String line, int widthLimit) {
    if (line == null || widthLimit <= 0 || line.length() <= widthLimit) {
      return -1;
    }
    int index = line.lastIndexOf(' ', widthLimit);
    return index > 0 ? index : -1;
  }

  /**
   * Gives a line the indentation of the line before it.
   *
   * @param document The document.
   * @param line The line, from 1.
   * @param indentUnit One indentation unit.
   * @param addUnit <code>true</code> to add one more unit.
   * @return The offset after the indentation, or -1 when the line could not be indented.
   */
  public static int indentLine(SyntaxDocumentBase document, int line, String indentUnit, boolean addUnit) {
    try {
      if (line <= 1) {
        return -1;
      }
      int prevStart = document.getOffsetOfLineStart(line - 1);
      String prev = document.getText(prevStart, document.getOffsetOfLineEnd(line - 1) - prevStart);
      int i = 0;
      while (i < prev.length() && (prev.charAt(i) == ' ' || prev.charAt(i) == '\t')) {
        i++;
      }
      String indent = prev.substring(0, i) + (addUnit ? indentUnit : "");
      int start = document.getOffsetOfLineStart(line);
      String current = document.getText(start, document.getOffsetOfLineEnd(line) - start);
      int j = 0;
      while (j < current.length() && (current.charAt(j) == ' ' || current.charAt(j) == '\t')) {
        j++;
      }
      document.remove(start, j);
      document.insertString(start, indent, null);
      return start + indent.length();
    } catch (BadLocationException e) {
      return -1;
    }
  }
}
