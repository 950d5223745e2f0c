// Stand-in for the absent core library: tells whether a token type is a comment.
package ro.sync.contentcompletion;

/**
 * Tells whether a token type is a comment.
 */
public interface CommentDetector {

  /**
   * @param tokenType The token type.
   * @return <code>true</code> if tokens of that type are comments.
   */
  boolean isInComment(int tokenType);
}
