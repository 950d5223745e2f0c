/*
 * Life cycle of the main files support: EditorPlugin initializes it once the workbench exists and
 * disposes it when the plug-in stops. While active it drops the main files known for a project when
 * the project is closed or deleted.
 */
package com.valtevik.editor.masterfiles;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Keeps the main files of the projects while the plug-in runs.
 */
public class MasterFilesManager {

  /**
   * The shared instance.
   */
  private static final MasterFilesManager INSTANCE = new MasterFilesManager();

  /**
   * The main files known for each project.
   */
  private final Map<IProject, List<URL>> masterFiles = new ConcurrentHashMap<IProject, List<URL>>();

  /**
   * Drops the main files of projects being closed or deleted.
   */
  private final IResourceChangeListener projectListener = new IResourceChangeListener() {
    @Override
    public void resourceChanged(IResourceChangeEvent event) {
      IResource resource = event.getResource();
      if (resource instanceof IProject) {
        masterFiles.remove(resource);
      }
    }
  };

  /**
   * <code>true</code> while initialized.
   */
  private boolean initialized = false;

  /**
   * @return The shared instance.
   */
  public static MasterFilesManager getInstance() {
    return INSTANCE;
  }

  /**
   * Starts listening to the workspace projects.
   */
  public synchronized void initialize() {
    if (!initialized) {
      initialized = true;
      ResourcesPlugin.getWorkspace().addResourceChangeListener(projectListener,
          IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
    }
  }

  /**
   * @param project The project.
   * @return The main files known for the project, <code>null</code> if none are.
   */
  public List<URL> getMasterFiles(IProject project) {
    return masterFiles.get(project);
  }

  /**
   * @param project The project.
   * @param files The main files of the project.
   */
  public void setMasterFiles(IProject project, List<URL> files) {
    masterFiles.put(project, files);
  }

  /**
   * Stops listening and forgets the main files.
   */
  public synchronized void dispose() {
    if (initialized) {
      initialized = false;
      ResourcesPlugin.getWorkspace().removeResourceChangeListener(projectListener);
      masterFiles.clear();
    }
  }
}
