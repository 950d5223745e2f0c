// Stand-in for the absent core library: the helpers for indenting text.
package ro.sync.document;

import javax.swing.text.BadLocationException;

import ro.sync.outline.ITokenItem;

/**
 * The helpers for indenting text: each line starts with one indent per element that holds it,
 * worked out from the live tree of the document.
 */
public class IndentUtil {

  /**
   * @param document The document.
   * @param offset An offset.
   * @param paste Unused.
   * @return <code>true</code> if the document has a root element to indent by.
   */
  public static boolean canIndent(SyntaxDocumentBase document, int offset, boolean paste) {
    return document.getLiveTreeModel().getRootNode() != null;
  }

  /**
   * Indents the lines that hold the range.
   *
   * @param document The document.
   * @param tab The text of one indent.
   * @param start The start offset.
   * @param end The end offset.
   * @param format Unused.
   * @param keepText Unused.
   * @throws BadLocationException If the range is outside the document.
   */
  public static void indentRange(SyntaxDocumentBase document, String tab, int start, int end,
      boolean format, boolean keepText) throws BadLocationException {
    int lastLine = document.getLineOfOffset(end);
    for (int line = document.getLineOfOffset(start); line <= lastLine; line++) {
      indentLine(document, line, tab, false);
    }
  }

  /**
   * Puts one indent per element that holds the line at its start, in place of its leading spaces.
   *
   * @param document The document.
   * @param line The line, from 1.
   * @param tab The text of one indent.
   * @param keepText Unused.
   * @throws BadLocationException If there is no such line.
   */
  public static void indentLine(SyntaxDocumentBase document, int line, String tab, boolean keepText)
      throws BadLocationException {
    int lineStart = document.getOffsetOfLineStart(line);
    String text = document.getLineText(line).toString();
    int spaces = text.length() - text.stripLeading().length();
    int first = lineStart + spaces;
    ITokenItem element = TextDocumentUtil.getElementAt(document, first);
    int depth = 0;
    if (element != null) {
      ITokenItem endTag = element.getMatchingTokenItem();
      boolean atTag = first == TextDocumentUtil.getCaretOffsetForToken(document, element)
          || (endTag != null && first == TextDocumentUtil.getCaretOffsetForToken(document, endTag));
      depth = atTag ? 0 : 1;
      for (ITokenItem parent = element.getParent(); parent != null; parent = parent.getParent()) {
        depth++;
      }
    }
    String indent = tab.repeat(depth);
    if (!indent.equals(text.substring(0, spaces))) {
      document.remove(lineStart, spaces);
      document.insertString(lineStart, indent, null);
    }
  }
}
