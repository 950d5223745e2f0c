// Stand-in for the absent core library: tasks run when the application shuts down.
package ro.sync.util.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShutdownManager {
  private static final ShutdownManager INSTANCE = new ShutdownManager();
  private final List<Runnable> tasks = new CopyOnWriteArrayList<>();

  public static ShutdownManager getInstance() {
    return INSTANCE;
  }

  public void addTask(Runnable task) {
    tasks.add(task);
  }

  /** Runs the registered shutdown tasks. */
  public void shutdown() {
    for (Runnable task : tasks) {
      task.run();
    }
    tasks.clear();
  }
}
