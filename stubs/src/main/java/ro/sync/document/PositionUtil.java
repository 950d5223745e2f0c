// Stand-in for the absent core library: the offsets that a problem covers in a document.
package ro.sync.document;

import javax.swing.text.BadLocationException;

/**
 * The offsets that a problem covers in a document.
 */
public class PositionUtil {

  /**
   * @param document The document.
   * @param dpi The problem.
   * @param extendToLineEnd <code>true</code> to extend an empty range to the end of its line.
   * @return The start and end offsets, or <code>null</code> when the problem cannot be placed.
   */
  public static int[] computeOffsets(SyntaxDocumentBase document, DocumentPositionedInfo dpi,
      boolean extendToLineEnd) {
    if (document == null || dpi == null) {
      return null;
    }
    try {
      return DocumentPositions.getRangeForInfo(document, dpi, extendToLineEnd);
    } catch (BadLocationException e) {
      return null;
    }
  }
}
