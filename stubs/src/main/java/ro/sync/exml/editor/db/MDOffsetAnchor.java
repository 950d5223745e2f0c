// Stand-in for the absent core library: an anchor at an offset (or range) of a Markdown source.
package ro.sync.exml.editor.db;

import ro.sync.document.SyntaxDocumentBase;

/**
 * An anchor at an offset (or range) of a Markdown source.
 */
public class MDOffsetAnchor implements MDAnchor {

  /**
   * The start offset.
   */
  private final int start;

  /**
   * The end offset.
   */
  private final int end;

  /**
   * The source document.
   */
  private final SyntaxDocumentBase document;

  /**
   * Constructor.
   *
   * @param offset The offset.
   * @param document The source document.
   */
  public MDOffsetAnchor(int offset, SyntaxDocumentBase document) {
    this(offset, offset, document);
  }

  /**
   * Constructor.
   *
   * @param offset One end of the range.
   * @param otherOffset The other end of the range.
   * @param document The source document.
   */
  public MDOffsetAnchor(int offset, int otherOffset, SyntaxDocumentBase document) {
    this.start = Math.min(offset, otherOffset);
    this.end = Math.max(offset, otherOffset);
    this.document = document;
  }

  @Override
  public int getStartOffset() {
    return start;
  }

  @Override
  public int getEndOffset() {
    return end;
  }

  /**
   * @return The source document.
   */
  public SyntaxDocumentBase getDocument() {
    return document;
  }
}
