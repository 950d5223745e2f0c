// Stand-in for the absent core library: a timer that tells its listeners after a delay.
package ro.sync.exml.editor.timer;

import java.awt.event.ActionListener;

/**
 * A timer that tells its listeners after a delay; each start restarts the delay.
 */
public interface EditorTimer {

  /**
   * @param listener Told when the delay has passed.
   */
  void addActionListener(ActionListener listener);

  /**
   * Starts (or restarts) the delay.
   */
  void start();

  /**
   * Stops the timer.
   */
  void stop();
}
