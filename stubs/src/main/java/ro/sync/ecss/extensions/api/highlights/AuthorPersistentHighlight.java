// Stand-in for the absent core library: a highlight stored in the document, such as a comment or a tracked change.
package ro.sync.ecss.extensions.api.highlights;

/**
 * A persistent highlight.
 */
public class AuthorPersistentHighlight {
  /** Start offset. */
  private final int startOffset;
  /** End offset. */
  private final int endOffset;

  /**
   * @param startOffset start.
   * @param endOffset end.
   */
  public AuthorPersistentHighlight(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  /** @return the start offset. */
  public int getStartOffset() {
    return startOffset;
  }

  /** @return the end offset. */
  public int getEndOffset() {
    return endOffset;
  }
}
