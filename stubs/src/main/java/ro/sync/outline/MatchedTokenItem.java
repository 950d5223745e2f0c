// Stand-in for the absent core library: a token of the live tree that has a matching token (a start tag and its end tag).
package ro.sync.outline;

/**
 * A token with a matching token.
 */
public class MatchedTokenItem extends TokenItem {

  /**
   * @return The matching token, or <code>null</code>.
   */
  public ITokenItem getMatchingItem() {
    return getMatchingTokenItem();
  }
}
