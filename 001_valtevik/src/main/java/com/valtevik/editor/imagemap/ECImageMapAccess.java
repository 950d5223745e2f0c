/*
 * Image map access of the plug-in, installed by EditorPlugin.start with ImageMapAccess.setInstance:
 * the image map editor reads the image size through SWT.
 */
package com.valtevik.editor.imagemap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.imagemap.ImageMapAccess;

/**
 * Reads images for the image map editor with SWT.
 */
public class ECImageMapAccess extends ImageMapAccess {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ECImageMapAccess.class.getName());

  /**
   * @see ro.sync.ecss.imagemap.ImageMapAccess#getImageSize(java.net.URL)
   */
  @Override
  public int[] getImageSize(URL imageURL) {
    try (InputStream in = imageURL.openStream()) {
      ImageData data = new ImageData(in);
      return new int[] {data.width, data.height};
    } catch (IOException | SWTException e) {
      logger.warn("Cannot read image " + imageURL + ": " + e.getMessage(), e);
      return null;
    }
  }
}
