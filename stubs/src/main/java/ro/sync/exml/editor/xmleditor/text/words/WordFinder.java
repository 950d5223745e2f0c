// Stand-in for the absent core library: finds the word around an offset of a document.
package ro.sync.exml.editor.xmleditor.text.words;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Finds the word around an offset of a document: a run of letters, digits and underscores.
 */
public class WordFinder {

  /**
   * The bounds of a word.
   */
  public static class WordBounds {

    /** The start offset. */
    public final int start;
    /** The end offset, exclusive. */
    public final int end;

    /**
     * @param start The start offset.
     * @param end The end offset, exclusive.
     */
    public WordBounds(int start, int end) {
      this.start = start;
      this.end = end;
    }
  }

  /**
   * @param document The document.
   * @param offset The offset.
   * @return The word that holds or touches the offset, or <code>null</code> if there is none.
   */
  public static WordBounds findWord(Document document, int offset) {
    if (document == null) {
      return null;
    }
    try {
      String text = document.getText(0, document.getLength());
      if (offset < 0 || offset > text.length()) {
        return null;
      }
      int start = offset;
      while (start > 0 && isWordChar(text.charAt(start - 1))) {
        start--;
      }
      int end = offset;
      while (end < text.length() && isWordChar(text.charAt(end))) {
        end++;
      }
      return start < end ? new WordBounds(start, end) : null;
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it belongs to a word.
   */
  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }
}
