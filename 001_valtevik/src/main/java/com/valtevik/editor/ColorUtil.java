/*
 * Converts the AWT colours that the core library's theme gives into SWT colours for the
 * plug-in's widgets. Each call creates a new SWT colour: the caller owns it and disposes it.
 */
package com.valtevik.editor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Colour conversions between AWT and SWT.
 */
public class ColorUtil {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ColorUtil.class);

  /**
   * Utility class, no instances.
   */
  private ColorUtil() {
  }

  /**
   * Creates the SWT colour of an AWT colour.
   *
   * @param color The AWT colour, may be null.
   * @return A new SWT colour that the caller disposes, null for a null colour.
   */
  public static Color toSwtColor(java.awt.Color color) {
    if (color == null) {
      LOG.debug("No colour to convert");
      return null;
    }
    return new Color(Display.getDefault(), color.getRed(), color.getGreen(), color.getBlue());
  }
}
