// Stand-in for the absent core library: the offsets that a positioned message covers in a document.
package ro.sync.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The offsets that a positioned message covers in a document.
 */
public class DocumentOffsetsUtil {

  /**
   * @param document The document.
   * @param dpi The positioned message.
   * @param extendToLineEnd <code>true</code> to extend an empty range to the end of its line.
   * @return The start and end offsets, or <code>null</code> when the document has no lines.
   * @throws BadLocationException If the position is outside the document.
   */
  public static int[] getStartEndOffsets(Document document, DocumentPositionedInfo dpi,
      boolean extendToLineEnd) throws BadLocationException {
    if (document instanceof SyntaxDocumentBase) {
      return DocumentPositions.getRangeForInfo((SyntaxDocumentBase) document, dpi, extendToLineEnd);
    }
    return null;
  }
}
