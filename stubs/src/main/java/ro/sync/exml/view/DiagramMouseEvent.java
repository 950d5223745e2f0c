// Stand-in for the absent core library: a mouse event on a diagram.
package ro.sync.exml.view;

public class DiagramMouseEvent {

  private final int x;

  private final int y;

  private final int clickCount;

  private final int state;

  public DiagramMouseEvent(int x, int y, int clickCount, int state) {
    this.x = x;
    this.y = y;
    this.clickCount = clickCount;
    this.state = state;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getClickCount() {
    return clickCount;
  }

  public int getState() {
    return state;
  }
}
