// Stand-in for the absent core library: a token of a syntax document.
package ro.sync.contentcompletion.token;

/**
 * A token of a syntax document.
 */
public class TokenInfo {

  private final int type;
  private final int column;
  private final String text;
  private final boolean incomplete;

  /**
   * @param type The token type.
   * @param column The column where it starts.
   * @param text The text.
   * @param incomplete <code>true</code> if the token is not closed.
   */
  public TokenInfo(int type, int column, String text, boolean incomplete) {
    this.type = type;
    this.column = column;
    this.text = text;
    this.incomplete = incomplete;
  }

  /** @return The token type. */
  public int getType() {
    return type;
  }

  /** @return The column where it starts. */
  public int getColumn() {
    return column;
  }

  /** @return The text. */
  public String getText() {
    return text;
  }

  /** @return <code>true</code> if the token is not closed. */
  public boolean isIncomplete() {
    return incomplete;
  }
}
