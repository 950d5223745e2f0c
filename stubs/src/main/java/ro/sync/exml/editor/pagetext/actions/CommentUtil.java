// Stand-in for the absent core library: toggles block and line comments over a range of a document.
package ro.sync.exml.editor.pagetext.actions;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.editor.BlockCommentInfo;

/**
 * Toggles block and line comments over a range of a document.
 */
public class CommentUtil {

  /**
   * The range the toggle left, to be selected.
   */
  public static class CommentResult {

    /**
     * The start offset.
     */
    public final int start;

    /**
     * The end offset.
     */
    public final int end;

    /**
     * @param start The start offset.
     * @param end The end offset.
     */
    public CommentResult(int start, int end) {
      this.start = start;
      this.end = end;
    }
  }

  /**
   * Removes the comment markers around the range when it is a comment of the first kind
   * given, otherwise puts the range inside such a comment.
   *
   * @param document The document.
   * @param start The start offset.
   * @param end The end offset.
   * @param commentsInfo The comment kinds; the first is used.
   * @param helper The editor's side of the toggle.
   * @return The range to select, or <code>null</code> if nothing changed.
   */
  public static CommentResult toggleBlockComment(SyntaxDocumentBase document, int start, int end,
      BlockCommentInfo[] commentsInfo, CommentHelper helper) {
    if (document == null || commentsInfo == null || commentsInfo.length == 0) {
      return null;
    }
    String open = commentsInfo[0].getCommentStart();
    String close = commentsInfo[0].getCommentEnd();
    try {
      helper.beginBlock(start, end);
      String text = document.getText(start, end - start);
      String trimmed = text.trim();
      if (trimmed.length() >= open.length() + close.length()
          && trimmed.startsWith(open) && trimmed.endsWith(close)) {
        int openAt = start + text.indexOf(open);
        int closeAt = start + text.lastIndexOf(close);
        document.remove(closeAt, close.length());
        document.remove(openAt, open.length());
        return new CommentResult(start, end - open.length() - close.length());
      }
      document.insertString(end, close, null);
      document.insertString(start, open, null);
      return new CommentResult(start, end + open.length() + close.length());
    } catch (BadLocationException e) {
      return null;
    } finally {
      helper.endBlock();
      helper.dispose();
    }
  }

  /**
   * Removes the line comment marker from the start of every line of the range when all of them
   * have it, otherwise adds it to each.
   *
   * @param document The document.
   * @param start The start offset.
   * @param end The end offset.
   * @param lineComment The line comment marker, <code>null</code> when there is none.
   * @return The range to select, or <code>null</code> if nothing changed.
   */
  public static CommentResult toggleLineComment(SyntaxDocumentBase document, int start, int end,
      String lineComment) {
    if (document == null || lineComment == null) {
      return null;
    }
    try {
      int firstLine = document.getLineOfOffset(start);
      int lastLine = document.getLineOfOffset(end);
      if (lastLine > firstLine && document.getOffsetOfLineStart(lastLine) == end) {
        lastLine--;
      }
      boolean allCommented = true;
      for (int line = firstLine; line <= lastLine; line++) {
        int s = document.getOffsetOfLineStart(line);
        String text = document.getText(s, document.getOffsetOfLineEnd(line) - s);
        if (!text.trim().startsWith(lineComment)) {
          allCommented = false;
        }
      }
      for (int line = lastLine; line >= firstLine; line--) {
        int s = document.getOffsetOfLineStart(line);
        if (allCommented) {
          String text = document.getText(s, document.getOffsetOfLineEnd(line) - s);
          document.remove(s + text.indexOf(lineComment), lineComment.length());
        } else {
          document.insertString(s, lineComment, null);
        }
      }
      int first = document.getOffsetOfLineStart(firstLine);
      return new CommentResult(first, document.getOffsetOfLineEnd(lastLine));
    } catch (BadLocationException e) {
      return null;
    }
  }
}
