// Stand-in for the absent core library: told when the main files state of a project changes.
package ro.sync.exml.masterfiles;

/**
 * Told when the main files state of a project changes.
 */
public interface ProjectStateListener {
  /** @param projectName The project whose state changed. */
  void projectStateChanged(String projectName);
}
