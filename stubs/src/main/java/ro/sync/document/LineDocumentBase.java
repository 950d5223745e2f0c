// Stand-in for the absent core library: a Swing document that knows its lines.
package ro.sync.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A Swing document that knows its lines.
 */
public abstract class LineDocumentBase implements Document {

  /**
   * @param offset The offset.
   * @return The line of the offset.
   * @throws BadLocationException If the offset is outside the document.
   */
  public abstract int getLineOfOffset(int offset) throws BadLocationException;

  /**
   * @param offset The offset.
   * @return The column of the offset.
   * @throws BadLocationException If the offset is outside the document.
   */
  public abstract int getColumnOfOffset(int offset) throws BadLocationException;

  /**
   * @param line The line.
   * @return The offset where the line starts.
   * @throws BadLocationException If the line is outside the document.
   */
  public abstract int getOffsetOfLineStart(int line) throws BadLocationException;

  /**
   * @param line The line.
   * @return The offset where the line ends.
   * @throws BadLocationException If the line is outside the document.
   */
  public abstract int getOffsetOfLineEnd(int line) throws BadLocationException;
}
