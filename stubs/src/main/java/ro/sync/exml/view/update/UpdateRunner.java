// Stand-in for the absent core library: runs an update of a view.
package ro.sync.exml.view.update;

import ro.sync.ecss.component.HostUpdateContext;

/**
 * Runs view updates.
 */
public class UpdateRunner {
  /**
   * Runs the update now.
   * @param update the update.
   * @param context the widget it is for.
   */
  public static void run(Runnable update, HostUpdateContext context) {
    update.run();
  }
}
