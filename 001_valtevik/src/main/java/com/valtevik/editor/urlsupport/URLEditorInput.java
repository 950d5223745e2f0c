package com.valtevik.editor.urlsupport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of an editor that edits a resource given by URL, outside the workspace and the
 * local file system. Its storage reads the resource from the URL's stream.
 */
public class URLEditorInput implements IStorageEditorInput {

  /**
   * The edited resource.
   */
  private final URL url;

  /**
   * @param url The edited resource.
   */
  public URLEditorInput(URL url) {
    this.url = url;
  }

  /**
   * @return The edited resource.
   */
  public URL getURL() {
    return url;
  }

  /**
   * @return A read-only storage whose contents are read from the URL.
   */
  @Override
  public IStorage getStorage() {
    return new IStorage() {
      @Override
      public InputStream getContents() throws CoreException {
        try {
          return url.openStream();
        } catch (IOException e) {
          throw new CoreException(Status.error(e.getMessage(), e));
        }
      }

      @Override
      public IPath getFullPath() {
        return null;
      }

      @Override
      public String getName() {
        return URLEditorInput.this.getName();
      }

      @Override
      public boolean isReadOnly() {
        return true;
      }

      @Override
      public <T> T getAdapter(Class<T> adapter) {
        return null;
      }
    };
  }

  /**
   * @see org.eclipse.ui.IEditorInput#exists()
   */
  @Override
  public boolean exists() {
    return true;
  }

  /**
   * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
   */
  @Override
  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  /**
   * @return The last segment of the URL path.
   */
  @Override
  public String getName() {
    String path = url.getPath();
    int slash = path.lastIndexOf('/');
    return slash >= 0 && slash < path.length() - 1 ? path.substring(slash + 1) : url.toString();
  }

  /**
   * @see org.eclipse.ui.IEditorInput#getPersistable()
   */
  @Override
  public IPersistableElement getPersistable() {
    return null;
  }

  /**
   * @return The URL.
   */
  @Override
  public String getToolTipText() {
    return url.toString();
  }

  /**
   * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
   */
  @Override
  public <T> T getAdapter(Class<T> adapter) {
    return null;
  }

  /**
   * Two inputs are equal when they name the same URL.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof URLEditorInput && ((URLEditorInput) obj).url.toString().equals(url.toString());
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return url.toString().hashCode();
  }
}
