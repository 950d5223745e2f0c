// Stand-in for the absent core library: runs validation tasks after a delay, one at a time, on one thread.
package ro.sync.ui.application;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs validation tasks after a delay, one at a time, on one thread.
 */
public class DelayedExecutor {

  /**
   * The timer.
   */
  private final Timer timer;

  /**
   * @param name The name of the thread.
   * @param daemon <code>true</code> for a daemon thread.
   */
  public DelayedExecutor(String name, boolean daemon) {
    timer = new Timer(name, daemon);
  }

  /**
   * @param task The task.
   * @param delay The delay, in milliseconds.
   */
  public void schedule(final ValidationTask task, long delay) {
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        task.execute();
      }
    }, delay);
  }
}
