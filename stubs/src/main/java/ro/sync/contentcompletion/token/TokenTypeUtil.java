// Stand-in for the absent core library: finds the type of the syntax token at an offset.
package ro.sync.contentcompletion.token;

/**
 * Finds the type of the syntax token at an offset.
 */
public class TokenTypeUtil {

  /**
   * @param document The syntax document.
   * @param offset The offset.
   * @param includeStart <code>true</code> to count the token start as inside.
   * @param includeEnd <code>true</code> to count the token end as inside.
   * @param types The token types looked for.
   * @return The type of the token at the offset if it is one of the given types, else -1.
   */
  public static int getTokenType(Object document, int offset, boolean includeStart, boolean includeEnd, byte[] types) {
    TokenInfo token = TokenLocator.getTokenAt(document, offset);
    if (token != null) {
      for (byte type : types) {
        if (type == token.getType()) {
          return type;
        }
      }
    }
    return -1;
  }
}
