/*
 * Runs tasks after a delay, once or repeatedly, on the SWT display thread. A daemon timer thread
 * waits out the delays and then posts each task to the display. Scheduling a task that is still
 * waiting starts its delay again instead of adding a second run, so a burst of requests for the
 * same task ends in one run, a delay after the last request.
 */
package com.valtevik.editor.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.swtutil.SwtUtil;

/**
 * Schedules tasks to run after a delay.
 */
public class DelayedTaskScheduler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DelayedTaskScheduler.class.getName());

  /**
   * The shared instance, running its tasks on the display thread.
   */
  private static DelayedTaskScheduler instance;

  /**
   * Waits out the delays on one daemon thread.
   */
  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "Delayed task scheduler");
    thread.setDaemon(true);
    return thread;
  });

  /**
   * Runs the tasks that are due.
   */
  private final Executor runner;

  /**
   * The tasks that wait, with their pending timer entry.
   */
  private final Map<Runnable, ScheduledFuture<?>> pending = new HashMap<>();

  /**
   * Constructor.
   *
   * @param runner Runs the tasks that are due.
   */
  DelayedTaskScheduler(Executor runner) {
    this.runner = runner;
  }

  /**
   * @return The shared scheduler, which runs its tasks on the display thread.
   */
  public static synchronized DelayedTaskScheduler getInstance() {
    if (instance == null) {
      instance = new DelayedTaskScheduler(SwtUtil::asyncExec);
    }
    return instance;
  }

  /**
   * Runs the task after the delay. If the same task is still waiting, its delay starts again and
   * it runs only once.
   *
   * @param task The task.
   * @param delay The delay in milliseconds.
   * @param repeat <code>true</code> to run the task again after every delay.
   */
  public synchronized void schedule(final Runnable task, long delay, boolean repeat) {
    ScheduledFuture<?> previous = pending.remove(task);
    if (previous != null) {
      previous.cancel(false);
    }
    ScheduledFuture<?> future;
    if (repeat) {
      future = timer.scheduleWithFixedDelay(() -> runner.execute(task), delay, delay, TimeUnit.MILLISECONDS);
    } else {
      // The timer entry takes the scheduler's lock first, so self[0] is set before it is read.
      final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
      future = timer.schedule(() -> {
        synchronized (DelayedTaskScheduler.this) {
          if (pending.get(task) != self[0]) {
            // Scheduled again while this entry waited for the lock: the newer entry runs it.
            return;
          }
          pending.remove(task);
        }
        runner.execute(task);
      }, delay, TimeUnit.MILLISECONDS);
      self[0] = future;
    }
    pending.put(task, future);
    if (logger.isDebugEnabled()) {
      logger.debug("Scheduled " + task + " in " + delay + " ms, repeat " + repeat);
    }
  }
}
