// Stand-in for the absent core library: itoken item.
package ro.sync.outline;

/**
 * Itoken item.
 */
public class ITokenItem {

  /**
   * @return <code>true</code> for a start token (a start tag).
   */
  public boolean isStart() {
    return false;
  }

  /**
   * @return The 0 based line of the token.
   */
  public int getLine() {
    return 0;
  }

  /**
   * @return The matching token (the end tag of a start tag and back), or <code>null</code>.
   */
  public ITokenItem getMatchingTokenItem() {
    return null;
  }

  /**
   * @return The column of the token in its line.
   */
  public int getColumn() {
    return 0;
  }

  /**
   * @return The length of the token.
   */
  public int getLength() {
    return 0;
  }

  /**
   * @return The name of the token (the tag name).
   */
  public String getName() {
    return null;
  }
  public int getType() {
    return 0;
  }

  public String getValue() {
    return null;
  }

  public ro.sync.outline.ITokenItem getParent() {
    return null;
  }

  public boolean isEnd() {
    return false;
  }

  /**
   * @return true for items that the outline and the model view skip (whitespace, ...).
   */
  public boolean isIgnorable() {
    return false;
  }

  /** @return true if the token stands for a node of the document. */
  public boolean canBeNode() {
    return true;
  }
}
