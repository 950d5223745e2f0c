// Stand-in for the absent core library: gives the main files detector of the last detection.
package ro.sync.exml.masterfiles.detection.ui;

import ro.sync.exml.masterfiles.detection.MasterFileDetector;

/**
 * Gives the main files detector of the last detection.
 */
public interface MasterFileDetectorProvider {
  /** @return The detector, <code>null</code> if none ran. */
  MasterFileDetector getMasterFileDetector();
}
