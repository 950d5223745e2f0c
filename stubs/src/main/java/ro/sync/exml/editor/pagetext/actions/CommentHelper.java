// Stand-in for the absent core library: the editor's side of a comment toggle, giving text, lines and positions that follow the edits.
package ro.sync.exml.editor.pagetext.actions;

import javax.swing.text.BadLocationException;

import ro.sync.document.DocumentPositions.PositionHolder;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.OutlineModel;

/**
 * The editor's side of a comment toggle: text, lines and positions that follow the edits.
 */
public abstract class CommentHelper {

  /**
   * Follows the start of the selection during the toggle.
   */
  protected PositionHolder selectionStartPosition;

  /**
   * Follows the end of the selection during the toggle.
   */
  protected PositionHolder selectionEndPosition;

  /**
   * Follows the start of the commented block during the toggle.
   */
  protected PositionHolder blockStartPosition;

  /**
   * Follows the end of the commented block during the toggle.
   */
  protected PositionHolder blockEndPosition;

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return The text.
   * @throws BadLocationException If the range is outside the document.
   */
  protected abstract CharSequence getText(int startOffset, int endOffset) throws BadLocationException;

  /**
   * @param line A line, from 1.
   * @return The offset of its start.
   * @throws BadLocationException If there is no such line.
   */
  protected abstract int getOffsetOfLineStart(int line) throws BadLocationException;

  /**
   * @return The tree model of the document, or <code>null</code>.
   */
  protected abstract OutlineModel getTreeModel();

  /**
   * @param offset An offset.
   * @return Its line, from 1.
   * @throws BadLocationException If the offset is outside the document.
   */
  protected abstract int getLineOfOffset(int offset) throws BadLocationException;

  /**
   * @param offset An offset.
   * @return Its column.
   * @throws BadLocationException If the offset is outside the document.
   */
  protected abstract int getColumnOfOffset(int offset) throws BadLocationException;

  /**
   * @param offset An offset.
   * @return A position that follows the edits.
   * @throws BadLocationException If the offset is outside the document.
   */
  protected abstract PositionHolder createPosition(int offset) throws BadLocationException;

  /**
   * @return The document.
   */
  protected abstract SyntaxDocumentBase getSyntaxDocument();

  /**
   * Called before the edits of one block.
   *
   * @param startBlock The start of the block.
   * @param endBlock The end of the block.
   */
  protected void beginBlock(int startBlock, int endBlock) {
  }

  /**
   * Called after the edits of one block.
   */
  protected void endBlock() {
  }

  /**
   * Releases the positions.
   */
  public void dispose() {
    selectionStartPosition = null;
    selectionEndPosition = null;
    blockStartPosition = null;
    blockEndPosition = null;
  }
}
