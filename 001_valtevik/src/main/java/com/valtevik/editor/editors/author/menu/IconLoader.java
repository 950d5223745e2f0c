/*
 * Loads the icons that document type extensions name for their actions, menus and toolbars.
 * An icon is named by a URL or by a file path; when it is missing, cannot be resolved or cannot
 * be read as an image, the caller's fallback descriptor is given instead.
 */
package com.valtevik.editor.editors.author.menu;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads extension icons by URL or path, with a fallback.
 */
public class IconLoader {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(IconLoader.class.getName());

  /**
   * Only static helpers.
   */
  private IconLoader() {
  }

  /**
   * Gets the image descriptor of an icon.
   *
   * @param iconPath The URL or the file path of the icon, may be <code>null</code>.
   * @param fallback The descriptor given when the icon cannot be loaded, may be <code>null</code>.
   * @return The icon's descriptor, or the fallback.
   */
  public static ImageDescriptor getImageDescriptor(String iconPath, ImageDescriptor fallback) {
    if (iconPath == null || iconPath.trim().isEmpty()) {
      return fallback;
    }
    URL url;
    try {
      url = new URL(iconPath);
    } catch (MalformedURLException e) {
      try {
        url = new File(iconPath).toURI().toURL();
      } catch (MalformedURLException e1) {
        logger.debug(e1.getMessage(), e1);
        return fallback;
      }
    }
    ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
    // The descriptor loads lazily; an unreadable image gives no data.
    if (descriptor.getImageData(100) == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Cannot load the icon " + iconPath);
      }
      return fallback;
    }
    return descriptor;
  }
}
