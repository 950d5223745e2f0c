// Stand-in for the absent core library: a task run once by a task timer.
package ro.sync.ui.application;

import java.util.TimerTask;

/**
 * A task run once by a task timer; it can be cancelled before it runs.
 */
public abstract class ScheduledTask extends TimerTask {

  @Override
  public final void run() {
    runTask();
  }

  /**
   * The work of the task.
   */
  protected abstract void runTask();
}
