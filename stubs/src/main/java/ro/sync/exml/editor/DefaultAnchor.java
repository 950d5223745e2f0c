// Stand-in for the absent core library: an anchor at an offset of the text.
package ro.sync.exml.editor;

/**
 * An anchor at an offset of the text; a non-white-space anchor counts only the characters
 * that are not white space.
 */
public class DefaultAnchor extends Anchor {

  /** The offset. */
  private final int offset;
  /** <code>true</code> if the offset counts only non-white-space characters. */
  private final boolean nonWhitespaceAnchor;

  /**
   * @param offset The offset.
   */
  public DefaultAnchor(int offset) {
    this(offset, false);
  }

  /**
   * @param offset The offset.
   * @param nonWhitespaceAnchor <code>true</code> if the offset counts only non-white-space characters.
   */
  public DefaultAnchor(int offset, boolean nonWhitespaceAnchor) {
    this.offset = offset;
    this.nonWhitespaceAnchor = nonWhitespaceAnchor;
  }

  /** @return The offset. */
  public int getOffset() {
    return offset;
  }

  /** @return <code>true</code> if the offset counts only non-white-space characters. */
  public boolean isNonWhitespaceAnchor() {
    return nonWhitespaceAnchor;
  }
}
