// Stand-in for the absent core library: builds the text shown for an item of the XML outline.
package ro.sync.outline.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.ITokenItem;

/**
 * Builds the text shown for an item of the XML outline.
 */
public class OutlineTextBuilder {

  /**
   * An attribute of a start tag and its quoted value.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("\\s[^\\s=<>/]+\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

  /**
   * The longest text shown.
   */
  private static final int MAX_LENGTH = 60;

  /**
   * @param document The document of the item.
   * @param item The item.
   * @param showAttributes If the attribute values of an element are shown.
   * @param showContent If the text content of an element is shown.
   * @return The text of the item: the text of a comment, the data of a processing instruction, the
   *         attribute values and the text content of an element as asked; null when it has none.
   */
  public static String buildText(Object document, ITokenItem item, boolean showAttributes, boolean showContent) {
    String value = item != null ? item.getValue() : null;
    if (value == null) {
      return null;
    }
    StringBuilder text = new StringBuilder();
    if (item instanceof CommentItem) {
      text.append(value, 4, Math.max(4, value.length() - 3));
    } else if (item instanceof ProcessingInstructionItem) {
      text.append(value, 2 + item.getName().length(), Math.max(2 + item.getName().length(), value.length() - 2));
    } else if (item.isStart()) {
      if (showAttributes) {
        Matcher attribute = ATTRIBUTE.matcher(value);
        while (attribute.find()) {
          text.append(attribute.group(2) != null ? attribute.group(2) : attribute.group(3)).append(' ');
        }
      }
      if (showContent && item.getMatchingTokenItem() != null && document instanceof SyntaxDocumentBase) {
        text.append(content((SyntaxDocumentBase) document, item, item.getMatchingTokenItem()));
      }
    }
    String result = text.toString().replaceAll("\\s+", " ").trim();
    if (result.length() > MAX_LENGTH) {
      result = result.substring(0, MAX_LENGTH) + "...";
    }
    return result.isEmpty() ? null : result;
  }

  /**
   * @param document The document.
   * @param start The start tag of an element.
   * @param end Its end tag.
   * @return The text between the tags, without markup.
   */
  private static String content(SyntaxDocumentBase document, ITokenItem start, ITokenItem end) {
    try {
      int from = document.getOffsetOfLineStart(start.getLine() + 1) + start.getColumn() + start.getLength();
      int to = document.getOffsetOfLineStart(end.getLine() + 1) + end.getColumn();
      return to > from ? document.getText(from, to - from).replaceAll("<[^>]*>", " ") : "";
    } catch (javax.swing.text.BadLocationException e) {
      return "";
    }
  }
}
