// Stand-in for the absent core library: Markdown typing helpers.
package ro.sync.exml.editor.db;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;

/**
 * Markdown typing helpers.
 */
public class MDEditingUtil {

  /**
   * Replaces the selection with a line break.
   *
   * @param document The document.
   * @param offset The selection start.
   * @param length The selection length.
   * @param lineDelimiter The line delimiter of the document.
   * @return The offset where the caret goes.
   */
  public static int insertNewLine(SyntaxDocumentBase document, int offset, int length, String lineDelimiter) {
    try {
      if (length > 0) {
        document.remove(offset, length);
      }
      document.insertString(offset, lineDelimiter, null);
      return offset + lineDelimiter.length();
    } catch (BadLocationException e) {
      return offset;
    }
  }
}
