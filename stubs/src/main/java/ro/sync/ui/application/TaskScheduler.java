// Stand-in for the absent core library: runs delayed tasks on one timer thread.
package ro.sync.ui.application;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs delayed tasks on one timer thread.
 */
public class TaskScheduler {

  /**
   * The timer.
   */
  private final Timer timer;

  /**
   * @param name The name of the thread.
   * @param daemon <code>true</code> for a daemon thread.
   */
  public TaskScheduler(String name, boolean daemon) {
    timer = new Timer(name, daemon);
  }

  /**
   * Runs a task after a delay, unless it is cancelled first.
   *
   * @param task The task.
   * @param delay The delay, in milliseconds.
   */
  public void schedule(final LightBulbTask task, int delay) {
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (!task.isCancelled()) {
          task.runTask();
        }
      }
    }, delay);
  }
}
