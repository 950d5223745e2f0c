// Stand-in for the absent core library: runs a task on its own thread.
package ro.sync.ui.application;

/**
 * Runs a task on its own thread.
 */
public class BackgroundTask {

  /**
   * The work.
   */
  private final Task task;

  /**
   * The name of the thread.
   */
  private final String name;

  /**
   * @param task The work.
   * @param name The name of the thread.
   */
  public BackgroundTask(Task task, String name) {
    this.task = task;
    this.name = name;
  }

  /**
   * Starts the work on a new daemon thread.
   */
  public void start() {
    Thread thread = new Thread(task::execute, name);
    thread.setDaemon(true);
    thread.start();
  }
}
