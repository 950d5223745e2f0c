// Stand-in for the absent core library: keeps the main files and project state listeners and tells them.
package ro.sync.exml.masterfiles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the main files and project state listeners and tells them of changes.
 */
public class MasterFilesRegistry {
  /** Main files listeners. */
  private final List<MasterFilesListener> listeners = new CopyOnWriteArrayList<>();
  /** Project state listeners. */
  private final List<ProjectStateListener> stateListeners = new CopyOnWriteArrayList<>();

  /** @param listener Added. */
  public void addMasterFilesListener(MasterFilesListener listener) {
    listeners.add(listener);
  }

  /** @param listener Removed. */
  public void removeMasterFilesListener(MasterFilesListener listener) {
    listeners.remove(listener);
  }

  /** @param listener Added. */
  public void addProjectStateListener(ProjectStateListener listener) {
    stateListeners.add(listener);
  }

  /** @param listener Removed. */
  public void removeProjectStateListener(ProjectStateListener listener) {
    stateListeners.remove(listener);
  }

  /** Tells the main files listeners that the main files changed. */
  public void fireMasterFilesChanged() {
    for (MasterFilesListener l : listeners) {
      l.masterFilesChanged();
    }
  }

  /** @param projectName Tells the project state listeners that this project's state changed. */
  public void fireProjectStateChanged(String projectName) {
    for (ProjectStateListener l : stateListeners) {
      l.projectStateChanged(projectName);
    }
  }
}
