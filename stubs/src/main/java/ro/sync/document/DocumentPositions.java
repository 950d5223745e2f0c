// Stand-in for the absent core library: turns the places that problems and positions name into offset ranges of a document.
package ro.sync.document;

import javax.swing.text.BadLocationException;

/**
 * Turns the places that problems and positions name into offset ranges of a document.
 */
public class DocumentPositions {

  /**
   * A position in a document that follows the edits; subclasses give its current offset.
   */
  public static class PositionHolder {

    /**
     * The position kept by the document.
     */
    private final Object position;

    /**
     * @param position The position kept by the document.
     */
    public PositionHolder(Object position) {
      this.position = position;
    }

    /**
     * @return The position kept by the document.
     */
    public Object getPosition() {
      return position;
    }

    /**
     * @return The current offset; this base does not follow edits and gives -1.
     */
    public int getOffset() {
      return -1;
    }
  }

  /**
   * Clamps a range to the document.
   *
   * @param document The document.
   * @param start The start offset.
   * @param end The end offset.
   * @param extendToLineEnd <code>true</code> to extend an empty range to the end of its line.
   * @return The start and end offsets, or <code>null</code> if the start is outside the document.
   */
  public static int[] getRange(SyntaxDocumentBase document, int start, int end, boolean extendToLineEnd) {
    int length = document.getLength();
    if (start < 0 || start > length) {
      return null;
    }
    int e = Math.max(start, Math.min(end, length));
    if (extendToLineEnd && e == start) {
      try {
        e = document.getOffsetOfLineEnd(document.getLineOfOffset(start));
      } catch (BadLocationException ex) {
        e = start;
      }
    }
    return new int[] {start, e};
  }

  /**
   * Gives the range of a problem: its offset and length when it has an offset, otherwise its
   * start and end lines and columns (from 1).
   *
   * @param document The document.
   * @param info The problem.
   * @param extendToLineEnd <code>true</code> to extend an empty range to the end of its line.
   * @return The start and end offsets, or <code>null</code> when the problem names no place.
   * @throws BadLocationException If a line is not in the document.
   */
  public static int[] getRangeForInfo(SyntaxDocumentBase document, DocumentPositionedInfo info,
      boolean extendToLineEnd) throws BadLocationException {
    if (info.getOffset() != -1) {
      return getRange(document, info.getOffset(), info.getOffset() + info.getLength(), extendToLineEnd);
    }
    if (info.getLine() <= 0) {
      return null;
    }
    int start = document.getOffsetOfLineStart(info.getLine()) + Math.max(info.getColumn() - 1, 0);
    int end = start;
    if (info.getEndLine() > 0) {
      end = document.getOffsetOfLineStart(info.getEndLine()) + Math.max(info.getEndColumn() - 1, 0);
    }
    return getRange(document, start, end, extendToLineEnd || end == start);
  }
}
