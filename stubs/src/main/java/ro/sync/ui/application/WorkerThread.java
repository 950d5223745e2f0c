// Stand-in for the absent core library: a named background thread that runs a task.
package ro.sync.ui.application;

/** A named background thread that runs its task. */
public abstract class WorkerThread extends Thread {
  /** @param name The name of the thread. */
  public WorkerThread(String name) {
    super(name);
  }

  @Override
  public void run() {
    execute();
  }

  /** The task. */
  protected abstract void execute();
}
