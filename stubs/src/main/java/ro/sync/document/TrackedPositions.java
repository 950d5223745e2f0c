// Stand-in for the absent core library: a set of tracked positions in a document.
package ro.sync.document;

/**
 * A set of tracked positions in a document.
 */
public class TrackedPositions {

  /**
   * A position that follows the edits of the document.
   */
  public abstract static class Marker {

    /** The wrapped position object. */
    private final Object wrapped;

    /**
     * @param wrapped The wrapped position object.
     */
    public Marker(Object wrapped) {
      this.wrapped = wrapped;
    }

    /**
     * @return The wrapped position object.
     */
    public Object getWrapped() {
      return wrapped;
    }

    /**
     * @return The current offset.
     */
    public abstract int getOffset();
  }
}
