/*
 * Finds the workspace resources that URLs point to. A file URL maps to the workspace file at that
 * location; a platform:/resource URL names its workspace path directly.
 */
package com.valtevik.editor.resources;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps URLs to workspace resources.
 */
public class ResourceLocator {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ResourceLocator.class.getName());

  /**
   * Prefix of the URLs that name workspace resources.
   */
  private static final String PLATFORM_RESOURCE = "platform:/resource/";

  /**
   * Utility class, no instances.
   */
  private ResourceLocator() {
  }

  /**
   * @param url The URL.
   * @return The existing workspace resource the URL points to, <code>null</code> if none.
   */
  public static IResource getWorkspaceResource(URL url) {
    if (url == null) {
      return null;
    }
    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    String external = url.toExternalForm();
    if (external.startsWith(PLATFORM_RESOURCE)) {
      return root.findMember(new Path(external.substring(PLATFORM_RESOURCE.length())));
    }
    if ("file".equals(url.getProtocol())) {
      try {
        IFile[] files = root.findFilesForLocationURI(url.toURI());
        for (IFile file : files) {
          if (file.exists()) {
            return file;
          }
        }
        IResource[] containers = root.findContainersForLocationURI(url.toURI());
        for (IResource container : containers) {
          if (container.exists()) {
            return container;
          }
        }
      } catch (URISyntaxException | IllegalArgumentException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * @param url The URL.
   * @return The existing workspace file the URL points to, <code>null</code> if none.
   */
  public static IFile findFile(URL url) {
    IResource resource = getWorkspaceResource(url);
    return resource instanceof IFile ? (IFile) resource : null;
  }

  /**
   * @param url The URL.
   * @return The existing workspace file the URL points to, <code>null</code> if none.
   */
  public static IFile findWorkspaceFile(URL url) {
    return findFile(url);
  }

  /**
   * @param url The URL.
   * @return The existing workspace file the URL points to, <code>null</code> if none.
   * @throws MalformedURLException When the URL is <code>null</code>.
   */
  public static IFile getFile(URL url) throws MalformedURLException {
    if (url == null) {
      throw new MalformedURLException("No URL");
    }
    return findFile(url);
  }

  /**
   * @param file The workspace file.
   * @return The file URL of its location.
   * @throws MalformedURLException When the location gives no URL.
   */
  public static URL getURL(IFile file) throws MalformedURLException {
    return file.getLocationURI() != null ? file.getLocationURI().toURL()
        : new URL(PLATFORM_RESOURCE + file.getFullPath().makeRelative().toString());
  }
}
