// Stand-in for the absent core library: helpers for editing comments.
package ro.sync.contentcompletion;

import ro.sync.contentcompletion.token.TokenInfo;
import ro.sync.contentcompletion.token.TokenLocator;

/**
 * Helpers for editing comments.
 */
public class CommentEditingUtil {

  /**
   * @param document The syntax document.
   * @param offset The caret offset.
   * @param detector Tells which tokens are comments.
   * @return <code>true</code> if a new line typed at the offset continues a comment.
   */
  public static boolean shouldContinueComment(Object document, int offset, CommentDetector detector) {
    TokenInfo token = TokenLocator.getTokenAt(document, offset);
    return token != null && detector.isInComment(token.getType());
  }
}
