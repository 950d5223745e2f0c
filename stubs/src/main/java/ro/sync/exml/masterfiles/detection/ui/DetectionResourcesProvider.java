// Stand-in for the absent core library: gives the resources among which main files are detected.
package ro.sync.exml.masterfiles.detection.ui;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

import ro.sync.io.ProgressTrackerInterface;

/**
 * Gives the resources among which main files are detected.
 */
public interface DetectionResourcesProvider {
  /**
   * @param pti The progress tracker.
   * @return The resources searched.
   */
  Iterator<URL> iterateResources(ProgressTrackerInterface pti);

  /** @return The resources already chosen as main files. */
  List<URL> getResources();
}
