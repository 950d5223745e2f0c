// Stand-in for the absent core library: a document as the compare engine reads it.
package ro.sync.diff;

import javax.swing.text.BadLocationException;

/**
 * A document that the compare engine reads.
 */
public interface DiffDocument {
  /**
   * @param offset The start offset.
   * @param length The length.
   * @return The content in the range.
   * @throws BadLocationException for a bad range.
   */
  CharSequence getContent(int offset, int length) throws BadLocationException;

  /** @return The length of the content. */
  int getLength();
}
