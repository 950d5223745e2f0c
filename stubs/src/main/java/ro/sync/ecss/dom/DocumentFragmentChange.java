// Stand-in for the absent core library: a fragment inserted in or deleted from the visual editor's model.
package ro.sync.ecss.dom;

/**
 * An inserted or deleted fragment.
 */
public class DocumentFragmentChange {
  /** The offset. */
  private final int offset;
  /** The length. */
  private final int length;

  /**
   * @param offset The offset.
   * @param length The length.
   */
  public DocumentFragmentChange(int offset, int length) {
    this.offset = offset;
    this.length = length;
  }

  /** @return The offset. */
  public int getOffset() {
    return offset;
  }

  /** @return The length. */
  public int getLength() {
    return length;
  }
}
