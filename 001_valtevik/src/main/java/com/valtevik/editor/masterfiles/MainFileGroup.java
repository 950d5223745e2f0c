/*
 * The detected main files that share a file name. Their links in the main files folder must have
 * distinct names: a file alone in its group is linked under its own name; when several files share
 * the name, each link is named after the file's path in its project, with the path separators
 * turned into underscores. A link that already exists is left as it is.
 */
package com.valtevik.editor.masterfiles;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Detected main files with the same name.
 */
public class MainFileGroup {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MainFileGroup.class.getName());

  /**
   * The files of the group.
   */
  private final List<IFile> files = new ArrayList<IFile>();

  /**
   * Constructor.
   *
   * @param file The first file of the group.
   */
  public MainFileGroup(IFile file) {
    files.add(file);
  }

  /**
   * @param file A file with the same name as the others.
   */
  public void addFile(IFile file) {
    files.add(file);
  }

  /**
   * Creates in the folder one link to each file of the group.
   *
   * @param mfFolder The main files folder.
   */
  public void createLinks(IFolder mfFolder) {
    for (IFile file : files) {
      IFile link = mfFolder.getFile(getLinkName(file.getProjectRelativePath(), files.size() > 1));
      if (!link.exists() && file.getLocation() != null) {
        try {
          link.createLink(file.getLocation(), IResource.NONE, new NullProgressMonitor());
        } catch (CoreException e) {
          logger.error(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * @param projectRelativePath The path of the file in its project.
   * @param shared <code>true</code> when other files of the group have the same name.
   * @return The name of the link to the file.
   */
  static String getLinkName(IPath projectRelativePath, boolean shared) {
    return shared ? String.join("_", projectRelativePath.segments()) : projectRelativePath.lastSegment();
  }
}
