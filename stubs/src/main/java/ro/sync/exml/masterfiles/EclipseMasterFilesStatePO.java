// Stand-in for the absent core library: stored main files state of a project (enabled flag, folder, project).
package ro.sync.exml.masterfiles;

/**
 * Stored main files state of a project.
 */
public class EclipseMasterFilesStatePO {
  /** <code>true</code> if main files support is enabled. */
  private boolean enabled;
  /** Name of the main files folder. */
  private String mfFolderName;
  /** Name of the project. */
  private String projectName;

  /** @return <code>true</code> if main files support is enabled. */
  public boolean isEnabled() {
    return enabled;
  }

  /** @param enabled <code>true</code> if main files support is enabled. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** @return Name of the main files folder. */
  public String getMfFolderName() {
    return mfFolderName;
  }

  /** @param mfFolderName Name of the main files folder. */
  public void setMfFolderName(String mfFolderName) {
    this.mfFolderName = mfFolderName;
  }

  /** @return Name of the project. */
  public String getProjectName() {
    return projectName;
  }

  /** @param projectName Name of the project. */
  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }
}
