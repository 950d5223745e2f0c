package com.valtevik.editor.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * Helpers for the files of the workspace.
 */
public class FileUtil {

  /**
   * Static helpers only.
   */
  private FileUtil() {
  }

  /**
   * @param location A location in the local file system.
   * @return The workspace file at that location, or <code>null</code> when it is not inside a
   * project of the workspace.
   */
  public static IFile getWorkspaceFile(IPath location) {
    return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(location);
  }

  /**
   * @param projectName The name of a project.
   * @param path A path relative to the project.
   * @return The file of the project at that path; it may not exist.
   */
  public static IFile getFile(String projectName, IPath path) {
    return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName).getFile(path);
  }
}
