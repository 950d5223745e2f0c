// Stand-in for the absent core library: a document offset found for a point of the view.
package ro.sync.ecss.layout;

/**
 * A model position.
 */
public class ModelPosition {
  /** The offset. */
  private final int offset;

  /** @param offset the offset. */
  public ModelPosition(int offset) {
    this.offset = offset;
  }

  /** @return the offset. */
  public int getOffset() {
    return offset;
  }
}
