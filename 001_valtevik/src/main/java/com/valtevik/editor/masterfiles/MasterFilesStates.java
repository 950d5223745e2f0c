/*
 * The main files states of the workspace projects, keyed by project name. A state (enabled flag
 * and main files folder name) is kept in memory and stored in the project's preferences, so it
 * survives a restart. The main files of an enabled project are the files that the links in its
 * main files folder point to. The registered registries hear of every saved or updated state.
 */
package com.valtevik.editor.masterfiles;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.masterfiles.EclipseMasterFilesStatePO;
import ro.sync.exml.masterfiles.MasterFilesRegistry;
import ro.sync.exml.masterfiles.ProjectMasterFilesState;

/**
 * Keeps the main files states of the projects.
 */
public class MasterFilesStates {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MasterFilesStates.class.getName());

  /**
   * Preferences node of the states in each project.
   */
  private static final String PREFERENCES_NODE = "com.valtevik.editor.masterfiles";

  /**
   * Preference key of the enabled flag.
   */
  private static final String ENABLED_KEY = "enabled";

  /**
   * Preference key of the main files folder name.
   */
  private static final String FOLDER_KEY = "folder";

  /**
   * The shared instance.
   */
  private static final MasterFilesStates INSTANCE = new MasterFilesStates();

  /**
   * The states read or saved, by project name.
   */
  private final Map<String, EclipseMasterFilesStatePO> states = new ConcurrentHashMap<String, EclipseMasterFilesStatePO>();

  /**
   * The registries told of state changes.
   */
  private final List<MasterFilesRegistry> registries = new CopyOnWriteArrayList<MasterFilesRegistry>();

  /**
   * @return The shared instance.
   */
  public static MasterFilesStates getInstance() {
    return INSTANCE;
  }

  /**
   * @param registry Told of every saved or updated state.
   */
  public void registerListener(MasterFilesRegistry registry) {
    registries.add(registry);
  }

  /**
   * @param projectName The project name.
   * @return The stored state of the project, <code>null</code> if it has none.
   */
  public EclipseMasterFilesStatePO getState(String projectName) {
    EclipseMasterFilesStatePO state = states.get(projectName);
    if (state == null) {
      IEclipsePreferences node = getPreferences(projectName);
      String folder = node != null ? node.get(FOLDER_KEY, null) : null;
      if (folder != null) {
        state = new EclipseMasterFilesStatePO();
        state.setProjectName(projectName);
        state.setMfFolderName(folder);
        state.setEnabled(node.getBoolean(ENABLED_KEY, false));
        states.put(projectName, state);
      }
    }
    return state;
  }

  /**
   * Keeps and stores the state of the project and tells the registries.
   *
   * @param projectName The project name.
   * @param state The state.
   */
  public void saveState(String projectName, EclipseMasterFilesStatePO state) {
    states.put(projectName, state);
    IEclipsePreferences node = getPreferences(projectName);
    if (node != null) {
      node.putBoolean(ENABLED_KEY, state.isEnabled());
      node.put(FOLDER_KEY, state.getMfFolderName());
      try {
        node.flush();
      } catch (BackingStoreException e) {
        logger.error(e.getMessage(), e);
      }
    }
    for (MasterFilesRegistry registry : registries) {
      registry.fireProjectStateChanged(projectName);
    }
  }

  /**
   * @param projectName The project name.
   * @return The main files of the project, <code>null</code> if main files support is not
   * enabled there.
   */
  public ProjectMasterFilesState findState(String projectName) {
    EclipseMasterFilesStatePO state = getState(projectName);
    return state != null && state.isEnabled() ? buildState(projectName, state) : null;
  }

  /**
   * Enables or disables main files support for a project that has a state.
   *
   * @param projectName The project name.
   * @param isEnabled <code>true</code> to enable it.
   * @return The updated main files of the project (none when disabled), <code>null</code> if
   * the project has no state.
   */
  public ProjectMasterFilesState updateState(String projectName, boolean isEnabled) {
    ProjectMasterFilesState result = null;
    EclipseMasterFilesStatePO state = getState(projectName);
    if (state != null) {
      state.setEnabled(isEnabled);
      saveState(projectName, state);
      result = buildState(projectName, state);
    }
    return result;
  }

  /**
   * @param projectName The project name.
   * @param state Its stored state.
   * @return The project's main files: the files linked from its main files folder when enabled.
   */
  private ProjectMasterFilesState buildState(String projectName, EclipseMasterFilesStatePO state) {
    List<URL> mainFiles = new ArrayList<URL>();
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
    if (state.isEnabled() && project.isOpen() && state.getMfFolderName() != null) {
      IFolder folder = project.getFolder(state.getMfFolderName());
      if (folder.exists()) {
        mainFiles = new MainFilesFinder(folder, null).findFiles();
      }
    }
    return new ProjectMasterFilesState(projectName, mainFiles);
  }

  /**
   * @param projectName The project name.
   * @return The preferences node of the states in the open project, <code>null</code> if there is
   * no such open project.
   */
  private static IEclipsePreferences getPreferences(String projectName) {
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
    return project.isOpen() ? new ProjectScope(project).getNode(PREFERENCES_NODE) : null;
  }
}
