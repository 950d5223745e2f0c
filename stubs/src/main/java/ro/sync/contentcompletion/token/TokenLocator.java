// Stand-in for the absent core library: finds the syntax token at an offset.
package ro.sync.contentcompletion.token;

/**
 * Finds the syntax token at an offset. The token markers of the core are absent, so no token is
 * known.
 */
public class TokenLocator {

  /**
   * @param document The syntax document.
   * @param offset The offset.
   * @return The token, <code>null</code> when unknown.
   */
  public static TokenInfo getTokenAt(Object document, int offset) {
    return null;
  }
}
