package com.valtevik.editor.swtutil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A delay timer for components that react to the caret or to edits only once they pause: each
 * start or restart waits the delay again, and the action listeners are told once it passes
 * without another restart. The listeners run on the display thread, as the SWT widgets that they
 * update require.
 */
public class AuthorCaretListenerAdapter implements ro.sync.exml.editor.timer.EditorTimer {

  /**
   * The default delay, in milliseconds.
   */
  public static final int DEFAULT_DELAY = 500;

  /**
   * The shared timer thread.
   */
  private static final Timer TIMER = new Timer("Delayed caret and edit updates", true);

  /**
   * The delay, in milliseconds.
   */
  private final int delay;

  /**
   * <code>true</code> to drop the listeners when the owner disposes the timer.
   */
  private final boolean needsCleanup;

  /**
   * The listeners told when the delay passes.
   */
  private final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();

  /**
   * The wait in progress, or <code>null</code>.
   */
  private TimerTask pending;

  /**
   * With the default delay.
   */
  public AuthorCaretListenerAdapter() {
    this(DEFAULT_DELAY);
  }

  /**
   * @param delay The delay, in milliseconds.
   */
  public AuthorCaretListenerAdapter(int delay) {
    this(delay, true);
  }

  /**
   * @param delay The delay, in milliseconds.
   * @param needsCleanup <code>true</code> to drop the listeners when the owner disposes the timer.
   */
  public AuthorCaretListenerAdapter(int delay, boolean needsCleanup) {
    this.delay = delay;
    this.needsCleanup = needsCleanup;
  }

  /**
   * @return The delay, in milliseconds.
   */
  public int getDelay() {
    return delay;
  }

  /**
   * @param listener Told when the delay passes.
   */
  public void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeActionListener(ActionListener listener) {
    listeners.remove(listener);
  }

  /**
   * Starts waiting the delay, again from now when a wait is in progress.
   */
  public synchronized void start() {
    stop();
    pending = new TimerTask() {
      @Override
      public void run() {
        synchronized (AuthorCaretListenerAdapter.this) {
          if (pending != this) {
            return;
          }
          pending = null;
        }
        ActionEvent event = new ActionEvent(AuthorCaretListenerAdapter.this, ActionEvent.ACTION_PERFORMED, "delay");
        SwtUtil.asyncExec(() -> {
          for (ActionListener l : listeners) {
            l.actionPerformed(event);
          }
        });
      }
    };
    TIMER.schedule(pending, Math.max(delay, 0));
  }

  /**
   * Starts waiting the delay again from now.
   */
  public void restart() {
    start();
  }

  /**
   * Stops the wait in progress; the listeners are not told.
   */
  public synchronized void stop() {
    if (pending != null) {
      pending.cancel();
      pending = null;
    }
  }

  /**
   * Same as {@link #stop()}.
   */
  public void cancel() {
    stop();
  }

  /**
   * Stops the wait in progress and, when asked at creation, drops the listeners.
   */
  public void dispose() {
    stop();
    if (needsCleanup) {
      listeners.clear();
    }
  }

  /**
   * Same as {@link #dispose()}.
   */
  public void release() {
    dispose();
  }

  /**
   * @return <code>true</code> while a wait is in progress.
   */
  public synchronized boolean isRunning() {
    return pending != null;
  }
}
