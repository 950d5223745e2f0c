// Stand-in for the absent core library: finds the JSON pointer of the value at an offset of a JSON text.
package ro.sync.exml.editor.json;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Finds the JSON pointer (RFC 6901) of the value at an offset, by scanning the text up to it.
 */
public class JSONPointerUtil {

  /**
   * @param document The JSON text.
   * @param offset The offset.
   * @return The pointer, "" for the root value, <code>null</code> if the text cannot be read.
   */
  public static String getPointer(Document document, int offset) {
    String text;
    try {
      text = document.getText(0, document.getLength());
    } catch (BadLocationException e) {
      return null;
    }
    return getPointer(text, offset);
  }

  /**
   * @param text The JSON text.
   * @param offset The offset.
   * @return The pointer of the value the text before the offset ends in, or of the member whose
   *         key holds the offset.
   */
  public static String getPointer(String text, int offset) {
    // Each open container: the key (object) or index (array) of the current member.
    Deque<Object[]> stack = new ArrayDeque<Object[]>();
    StringBuilder lastString = null;
    String pendingKey = null;
    boolean inString = false;
    boolean escaped = false;
    StringBuilder current = null;
    // Whether the string being read is a key: past the offset, the scan reads it to its end.
    boolean inKey = false;
    for (int i = 0; i < text.length() && (i < offset || inKey); i++) {
      char c = text.charAt(i);
      if (inString) {
        if (escaped) {
          escaped = false;
          current.append(c);
        } else if (c == '\\') {
          escaped = true;
        } else if (c == '"') {
          inString = false;
          lastString = current;
          if (inKey && i >= offset) {
            stack.peek()[1] = current.toString();
          }
          inKey = false;
        } else {
          current.append(c);
        }
        continue;
      }
      switch (c) {
        case '"':
          inString = true;
          current = new StringBuilder();
          inKey = !stack.isEmpty() && Boolean.TRUE.equals(stack.peek()[0]) && stack.peek()[1] == null;
          break;
        case '{':
          stack.push(new Object[] {Boolean.TRUE, null});
          break;
        case '[':
          stack.push(new Object[] {Boolean.FALSE, Integer.valueOf(0)});
          break;
        case '}':
        case ']':
          if (!stack.isEmpty()) {
            stack.pop();
          }
          break;
        case ':':
          if (!stack.isEmpty() && Boolean.TRUE.equals(stack.peek()[0]) && lastString != null) {
            pendingKey = lastString.toString();
            stack.peek()[1] = pendingKey;
          }
          break;
        case ',':
          if (!stack.isEmpty()) {
            Object[] top = stack.peek();
            if (Boolean.TRUE.equals(top[0])) {
              top[1] = null;
            } else {
              top[1] = Integer.valueOf(((Integer) top[1]).intValue() + 1);
            }
          }
          break;
        default:
          break;
      }
    }
    StringBuilder pointer = new StringBuilder();
    Object[][] levels = stack.toArray(new Object[0][]);
    for (int i = levels.length - 1; i >= 0; i--) {
      Object member = levels[i][1];
      if (member == null) {
        break;
      }
      pointer.append('/').append(member.toString().replace("~", "~0").replace("/", "~1"));
    }
    return pointer.toString();
  }
}
