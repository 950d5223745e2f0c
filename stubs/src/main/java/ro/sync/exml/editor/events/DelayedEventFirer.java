// Stand-in for the absent core library: fires an event after a delay that restarts with each new event.
package ro.sync.exml.editor.events;

import ro.sync.exml.editor.timer.EditorTimer;

/**
 * Fires an event after a delay; an event scheduled before the delay ends restarts it, so a burst of
 * events fires once.
 */
public abstract class DelayedEventFirer {

  /** The timer that gives the delay. */
  private final EditorTimer timer;

  /**
   * @param timer The timer that gives the delay.
   */
  public DelayedEventFirer(EditorTimer timer) {
    this.timer = timer;
    timer.addActionListener(e -> {
      org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
      if (display != null && !display.isDisposed()) {
        display.asyncExec(this::fire);
      }
    });
  }

  /**
   * Schedules the event, restarting the delay.
   */
  public void schedule() {
    timer.start();
  }

  /**
   * Cancels the event scheduled.
   */
  public void cancel() {
    timer.stop();
  }

  /**
   * Fires the event, on the UI thread.
   */
  protected abstract void fire();
}
