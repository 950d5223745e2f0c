// Stand-in for the absent core library: told when the selection in the detected files tree changes.
package ro.sync.exml.masterfiles.detection.ui;

/**
 * Told when the selection in the detected files tree changes.
 */
public interface SelectionStateListener {
  /**
   * @param selectionEmptyStateChanged <code>true</code> when the selection went from empty to not
   * empty or back.
   */
  void selectionStateChanged(boolean selectionEmptyStateChanged);
}
