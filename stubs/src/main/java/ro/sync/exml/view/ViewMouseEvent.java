// Stand-in for the absent core library: a toolkit-neutral mouse event of a view.
package ro.sync.exml.view;

/**
 * A mouse event: location, state (1 press, 2 release, 5 move) and the toolkit's own event.
 */
public class ViewMouseEvent {

  /** The x coordinate. */
  public int X;
  /** The y coordinate. */
  public int Y;
  /** The state: 1 press, 2 release, 5 move. */
  public int state;
  /** The toolkit's own event. */
  private final Object sourceEvent;

  /**
   * @param sourceEvent The toolkit's own event.
   * @param x The x coordinate.
   * @param y The y coordinate.
   * @param state The state.
   */
  public ViewMouseEvent(Object sourceEvent, int x, int y, int state) {
    this.sourceEvent = sourceEvent;
    this.X = x;
    this.Y = y;
    this.state = state;
  }

  /** @return The toolkit's own event. */
  public Object getSourceEvent() {
    return sourceEvent;
  }

  @Override
  public String toString() {
    return "ViewMouseEvent[" + X + "," + Y + ",state=" + state + "]";
  }
}
