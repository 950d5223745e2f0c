/*
 * Runs a task after a delay, replacing any task still waiting: a new schedule or a cancel drops
 * the pending one. Used to follow fast-changing selections without reacting to each change.
 */
package com.valtevik.editor.util;

import org.eclipse.swt.widgets.Display;

/**
 * Delayed runner of one task at a time.
 */
public class DelayedTaskRunner {

  /**
   * The task waiting to run, null if none.
   */
  private Runnable pending;

  /**
   * @return A new runner.
   */
  public static DelayedTaskRunner create() {
    return new DelayedTaskRunner();
  }

  /**
   * Schedules a task, dropping the one still waiting.
   *
   * @param task The task.
   * @param delay The delay in milliseconds.
   * @param background <code>true</code> to run the task on a background thread, <code>false</code>
   *          to run it on the UI thread.
   */
  public synchronized void schedule(final Runnable task, int delay, final boolean background) {
    cancel();
    final Runnable wrapper = new Runnable() {
      @Override
      public void run() {
        synchronized (DelayedTaskRunner.this) {
          if (pending != this) {
            return;
          }
          pending = null;
        }
        if (background) {
          new Thread(task, "Delayed task").start();
        } else {
          task.run();
        }
      }
    };
    pending = wrapper;
    final Display display = Display.getDefault();
    display.asyncExec(() -> display.timerExec(delay, wrapper));
  }

  /**
   * Drops the task still waiting, if any.
   */
  public synchronized void cancel() {
    pending = null;
  }
}
