/*
 * Lists the files a main files search looks at: every file under a container, at any depth,
 * leaving out one folder (the main files folder, whose links point at files found elsewhere) and
 * the hidden, derived and team-private resources. Each file is given by the URL of its location,
 * so a link in the main files folder gives the file it points to.
 */
package com.valtevik.editor.masterfiles;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.net.URL;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the files under a container.
 */
public class MainFilesFinder {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MainFilesFinder.class.getName());

  /**
   * The container searched, may be <code>null</code>.
   */
  private final IContainer container;

  /**
   * The folder left out, may be <code>null</code>.
   */
  private final IFolder excluded;

  /**
   * Constructor.
   *
   * @param container The container searched, may be <code>null</code>.
   * @param excluded The folder left out, may be <code>null</code>.
   */
  public MainFilesFinder(IContainer container, IFolder excluded) {
    this.container = container;
    this.excluded = excluded;
  }

  /**
   * @return The location URLs of the files under the container, in depth-first order; empty when
   * there is no container.
   */
  public List<URL> findFiles() {
    List<URL> files = new ArrayList<URL>();
    if (container != null) {
      collect(container, files);
    }
    return files;
  }

  /**
   * Adds the files under the container.
   *
   * @param parent The container.
   * @param files Receives the file URLs.
   */
  private void collect(IContainer parent, List<URL> files) {
    try {
      for (IResource member : parent.members()) {
        if (member.isHidden() || member.isDerived() || member.isTeamPrivateMember()
            || member.equals(excluded)) {
          continue;
        }
        if (member instanceof IFile) {
          if (member.getLocationURI() != null) {
            try {
              files.add(member.getLocationURI().toURL());
            } catch (MalformedURLException | IllegalArgumentException e) {
              logger.debug(e.getMessage(), e);
            }
          }
        } else if (member instanceof IContainer) {
          collect((IContainer) member, files);
        }
      }
    } catch (CoreException e) {
      logger.error(e.getMessage(), e);
    }
  }
}
