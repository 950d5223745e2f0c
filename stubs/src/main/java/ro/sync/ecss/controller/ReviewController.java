// Stand-in for the absent core library: the change-tracking side of the document controller.
package ro.sync.ecss.controller;

/**
 * Change tracking state.
 */
public class ReviewController {
  /** Tracking on. */
  private boolean trackingChanges;

  /** @return true while changes are tracked. */
  public boolean isTrackingChanges() {
    return trackingChanges;
  }

  /** @param on tracking on. */
  public void setTrackingChanges(boolean on) {
    trackingChanges = on;
  }
}
