// Stand-in for the absent core library: watch dog that reports deadlocked threads.
package ro.sync.ui.application;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public class ThreadWatchDog extends Thread {
  public ThreadWatchDog() {
    super("Thread watch dog");
    setDaemon(true);
  }

  @Override
  public void run() {
    ThreadMXBean bean = ManagementFactory.getThreadMXBean();
    while (!isInterrupted()) {
      try {
        Thread.sleep(30000);
      } catch (InterruptedException e) {
        return;
      }
      long[] ids = bean.findDeadlockedThreads();
      if (ids != null) {
        for (ThreadInfo info : bean.getThreadInfo(ids, true, true)) {
          System.err.println("Deadlocked thread: " + info);
        }
      }
    }
  }
}
