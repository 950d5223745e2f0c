// Stand-in for the absent core library: the main files service the editors ask.
package ro.sync.exml.masterfiles;

import java.net.URL;
import java.util.List;

/**
 * The main files service the editors ask; the application installs its implementation.
 */
public abstract class MasterFilesSupport {
  /**
   * @param resourceUrl The resource.
   * @param schemaUrl The schema, may be <code>null</code>.
   * @param onlyFromProjectState <code>true</code> for the project's main files only.
   * @return The main files of the resource.
   * @throws MasterFilesException When they cannot be computed.
   */
  public abstract List<URL> getMasterFiles(URL resourceUrl, String schemaUrl, boolean onlyFromProjectState) throws MasterFilesException;

  /** @param listener Added. */
  public abstract void addMasterFilesListener(MasterFilesListener listener);

  /** @param listener Removed. */
  public abstract void removeMasterFilesListener(MasterFilesListener listener);

  /**
   * @param url The project location.
   * @param isEnabled <code>true</code> if main files support is now enabled there.
   */
  public abstract void updateMasterFilesSupport(URL url, boolean isEnabled);
}
