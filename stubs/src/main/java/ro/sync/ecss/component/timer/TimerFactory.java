// Stand-in for the absent core library: makes the timers of an author viewport.
package ro.sync.ecss.component.timer;

import ro.sync.exml.editor.timer.EditorTimer;

/**
 * Makes the timers of an author viewport; the host supplies it.
 */
public interface TimerFactory {

  /**
   * @param time The delay in milliseconds.
   * @param needsCleanup <code>true</code> if the timer must be stopped when the host goes.
   * @return The timer.
   */
  EditorTimer createTimer(int time, boolean needsCleanup);
}
