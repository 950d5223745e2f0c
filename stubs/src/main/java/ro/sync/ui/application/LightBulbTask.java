// Stand-in for the absent core library: a delayed task that can be cancelled before it runs.
package ro.sync.ui.application;

/**
 * A delayed task, run by a {@link TaskScheduler}, that can be cancelled before it runs.
 */
public abstract class LightBulbTask {

  /**
   * <code>true</code> once cancelled.
   */
  private volatile boolean cancelled;

  /**
   * The work.
   */
  protected abstract void runTask();

  /**
   * Cancels the task; it does not run if it has not yet.
   */
  public void cancel() {
    cancelled = true;
  }

  /**
   * @return <code>true</code> if cancelled.
   */
  public boolean isCancelled() {
    return cancelled;
  }
}
