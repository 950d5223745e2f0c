// Stand-in for the absent core library: main files state of a project: its main files.
package ro.sync.exml.masterfiles;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The main files of a project, as given.
 */
public class ProjectMasterFilesState {
  /** The project name. */
  private final String projectName;
  /** The main files of the project. */
  private final List<URL> mainFiles;

  /**
   * @param projectName The project name.
   * @param mainFiles The main files of the project.
   */
  public ProjectMasterFilesState(String projectName, List<URL> mainFiles) {
    this.projectName = projectName;
    this.mainFiles = mainFiles;
  }

  /** @return The project name. */
  public String getProjectName() {
    return projectName;
  }

  /** @return The main files of the project. */
  public List<URL> getMainFiles() {
    return mainFiles;
  }

  /**
   * @param resourceUrl The resource.
   * @param context Not used.
   * @param schemaUrl The schema, may be <code>null</code>.
   * @param onlyFromProjectState Not used.
   * @return The main files of the project.
   */
  public MasterFilesResult computeMasterFiles(URL resourceUrl, Object context, String schemaUrl, boolean onlyFromProjectState) {
    return new MasterFilesResult(new ArrayList<>(mainFiles));
  }

  /**
   * Hands the main files of the project to the consumer.
   *
   * @param resourceUrl The resource.
   * @param schemaUrl The schema, may be <code>null</code>.
   * @param consumer The consumer.
   */
  public void requestMasterFiles(URL resourceUrl, String schemaUrl, MasterFilesConsumer consumer) {
    consumer.acceptUrls(new ArrayList<>(mainFiles));
    consumer.done();
  }

  /**
   * Hands the main files of the project to the consumer.
   *
   * @param resourceUrl The resource, as URL string.
   * @param schemaUrl The schema, may be <code>null</code>.
   * @param consumer The consumer.
   */
  public void requestMasterFilesForUrl(String resourceUrl, String schemaUrl, MasterFilesConsumer consumer) {
    consumer.acceptUrls(new ArrayList<>(mainFiles));
    consumer.done();
  }
}
