// Stand-in for the absent core library: runs an update once, after a delay, however many times it is scheduled meanwhile.
package ro.sync.ecss.component;

import ro.sync.exml.editor.timer.EditorTimer;

/**
 * A delayed, coalescing update.
 */
public abstract class DelayedUpdater {
  /** The usual delay in milliseconds. */
  public static final int DEFAULT_DELAY = 500;
  /** The timer. */
  private final EditorTimer timer;
  /** Scheduled and not run yet. */
  private volatile boolean pending;
  /** Suspended: scheduling is kept but nothing runs. */
  private volatile boolean suspended;

  /** @param timer the timer that gives the delay. */
  public DelayedUpdater(EditorTimer timer) {
    this.timer = timer;
    timer.addActionListener(e -> {
      if (pending && !suspended) {
        pending = false;
        performUpdate();
      }
    });
  }

  /** Schedules the update; an earlier schedule is replaced. */
  public void schedule() {
    pending = true;
    timer.stop();
    timer.start();
  }

  /** @param suspended true to hold the updates; false runs a pending one later. */
  public void setSuspended(boolean suspended) {
    this.suspended = suspended;
    if (!suspended && pending) {
      timer.stop();
      timer.start();
    }
  }

  /** @return true while an update waits. */
  public boolean isPending() {
    return pending;
  }

  /** The update. */
  protected abstract void performUpdate();
}
