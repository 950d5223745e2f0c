/*
 * Collects the local files of workspace resources given by their location URLs: the files of the
 * projects (collectAllFiles) or the selected files and folders (collectSelectedFiles). A folder
 * gives the files directly in it and, when recursing, those in its subfolders too. Derived and
 * team-private resources are left out. The progress monitor is polled: a cancel stops the
 * collection.
 */
package com.valtevik.editor.actions;

import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.OperationCancelledException;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the local files of workspace resources.
 */
public class ProjectFilesCollector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProjectFilesCollector.class.getName());

  /**
   * Utility class, no instances.
   */
  private ProjectFilesCollector() {
  }

  /**
   * @param projectUrls The locations of the projects.
   * @param recurse <code>true</code> to go into subfolders.
   * @param monitor Polled for cancel.
   * @return The files of the projects.
   * @throws CoreException When a folder cannot be read.
   * @throws OperationCancelledException When the user cancelled.
   */
  public static File[] collectAllFiles(URL[] projectUrls, boolean recurse, IProgressMonitor monitor)
      throws CoreException, OperationCancelledException {
    return collectSelectedFiles(projectUrls, recurse, monitor);
  }

  /**
   * @param selectedUrls The locations of the selected files and folders.
   * @param recurse <code>true</code> to go into subfolders.
   * @param monitor Polled for cancel.
   * @return The selected files and the files of the selected folders.
   * @throws CoreException When a folder cannot be read.
   * @throws OperationCancelledException When the user cancelled.
   */
  public static File[] collectSelectedFiles(URL[] selectedUrls, boolean recurse, IProgressMonitor monitor)
      throws CoreException, OperationCancelledException {
    List<File> files = new ArrayList<File>();
    if (selectedUrls != null) {
      for (URL url : selectedUrls) {
        IResource resource = ResourceLocator.getWorkspaceResource(url);
        if (resource == null && "file".equals(url.getProtocol())) {
          try {
            IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(url.toURI());
            resource = containers.length > 0 ? containers[0] : null;
          } catch (URISyntaxException e) {
            logger.debug(e.getMessage(), e);
          }
        }
        if (resource != null) {
          collect(resource, recurse, monitor, files, true);
        }
      }
    }
    return files.toArray(new File[0]);
  }

  /**
   * Adds the local file of the resource or the files under the container.
   */
  private static void collect(IResource resource, boolean recurse, IProgressMonitor monitor, List<File> files,
      boolean start) throws CoreException, OperationCancelledException {
    if (monitor != null && monitor.isCanceled()) {
      throw new OperationCancelledException();
    }
    if (resource.isDerived() || resource.isTeamPrivateMember() || !resource.isAccessible()) {
      return;
    }
    if (resource instanceof IFile) {
      if (resource.getLocation() != null) {
        File file = resource.getLocation().toFile();
        if (!files.contains(file)) {
          files.add(file);
        }
      }
    } else if (resource instanceof IContainer && (start || recurse)) {
      for (IResource member : ((IContainer) resource).members()) {
        collect(member, recurse, monitor, files, false);
      }
    }
  }
}
