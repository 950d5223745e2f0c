// Stand-in for the absent core library: the markers that open and close a block comment in a content type.
package ro.sync.exml.editor;

/**
 * The markers that open and close a block comment in a content type.
 */
public class BlockCommentInfo {

  /**
   * The marker that opens a comment.
   */
  private final String commentStart;

  /**
   * The marker that closes a comment.
   */
  private final String commentEnd;

  /**
   * @param commentStart The marker that opens a comment.
   * @param commentEnd The marker that closes a comment.
   */
  public BlockCommentInfo(String commentStart, String commentEnd) {
    this.commentStart = commentStart;
    this.commentEnd = commentEnd;
  }

  /**
   * @return The marker that opens a comment.
   */
  public String getCommentStart() {
    return commentStart;
  }

  /**
   * @return The marker that closes a comment.
   */
  public String getCommentEnd() {
    return commentEnd;
  }
}
