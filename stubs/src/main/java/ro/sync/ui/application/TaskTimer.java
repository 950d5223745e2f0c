// Stand-in for the absent core library: runs scheduled tasks on a background thread.
package ro.sync.ui.application;

import java.util.Timer;

/**
 * Runs scheduled tasks on one background thread.
 */
public class TaskTimer {

  /** The timer. */
  private final Timer timer;

  /**
   * @param name The name of the thread.
   * @param daemon <code>true</code> for a daemon thread.
   */
  public TaskTimer(String name, boolean daemon) {
    timer = new Timer(name, daemon);
  }

  /**
   * @param task The task.
   * @param delay The delay in milliseconds.
   */
  public void schedule(ScheduledTask task, long delay) {
    timer.schedule(task, delay);
  }
}
