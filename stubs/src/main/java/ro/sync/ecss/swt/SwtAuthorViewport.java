// Stand-in for the absent core library: the visual editor viewport hosted in an SWT canvas.
package ro.sync.ecss.swt;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.timer.TimerFactory;

/**
 * The visual editor viewport hosted in an SWT canvas; its timers come from the host's factory.
 */
public class SwtAuthorViewport extends AuthorViewport {

  /**
   * Makes the timers of the viewport.
   */
  private final TimerFactory timerFactory;

  /**
   * Constructor.
   *
   * @param timerFactory Makes the timers of the viewport.
   * @param parent The viewport this one is nested in, null for none.
   */
  public SwtAuthorViewport(TimerFactory timerFactory, AuthorViewport parent) {
    this.timerFactory = timerFactory;
  }
}
