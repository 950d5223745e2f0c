// Stand-in for the absent core library: a task run once after a delay, each schedule restarting it.
package ro.sync.ecss.component;

import ro.sync.exml.editor.timer.EditorTimer;

/**
 * A task run once after a delay; each schedule restarts the delay.
 */
public abstract class DelayedTask {

  /**
   * The default delay, in milliseconds.
   */
  public static final int DEFAULT_DELAY = 500;

  /**
   * The timer that gives the delay.
   */
  private final EditorTimer timer;

  /**
   * Constructor.
   *
   * @param timer The timer that gives the delay.
   */
  public DelayedTask(EditorTimer timer) {
    this.timer = timer;
    timer.addActionListener(e -> {
      timer.stop();
      execute();
    });
  }

  /**
   * Runs the task after the delay, restarting the delay if it is already waiting.
   */
  public void schedule() {
    timer.start();
  }

  /**
   * The task.
   */
  protected abstract void execute();
}
