/*
 * A drawing surface over an SWT graphics context, for the views that paint their content
 * themselves (the Author view and the schema diagram). It draws image data, plain or scaled, and
 * converts the core's toolkit-neutral fonts to SWT fonts.
 */
package com.valtevik.editor.editors.xsd.canvas;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

import ro.sync.exml.view.graphics.Font;

/**
 * Draws on an SWT graphics context.
 */
public class ImageCanvas {

  /**
   * The graphics context drawn on.
   */
  private final GC gc;

  /**
   * @param gc The graphics context drawn on.
   */
  public ImageCanvas(GC gc) {
    this.gc = gc;
  }

  /**
   * Draws image data at its own size.
   *
   * @param data The image data.
   * @param x The x of the top-left corner.
   * @param y The y of the top-left corner.
   * @param width The width drawn.
   * @param height The height drawn.
   */
  public void drawImage(ImageData data, int x, int y, int width, int height) {
    drawImage(data, x, y, x + width, y + height, 0, 0, data.width, data.height);
  }

  /**
   * Draws a part of image data scaled into a destination rectangle.
   *
   * @param data The image data.
   * @param dx1 The x of the destination's first corner.
   * @param dy1 The y of the destination's first corner.
   * @param dx2 The x of the destination's second corner.
   * @param dy2 The y of the destination's second corner.
   * @param sx1 The x of the source's first corner.
   * @param sy1 The y of the source's first corner.
   * @param sx2 The x of the source's second corner.
   * @param sy2 The y of the source's second corner.
   */
  public void drawImage(ImageData data, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
      int sx2, int sy2) {
    Image image = new Image(gc.getDevice(), data);
    try {
      gc.drawImage(image, sx1, sy1, sx2 - sx1, sy2 - sy1, dx1, dy1, dx2 - dx1, dy2 - dy1);
    } finally {
      image.dispose();
    }
  }

  /**
   * Creates the SWT font of a core font; the caller disposes it.
   *
   * @param font The core font.
   * @return The SWT font.
   */
  public static org.eclipse.swt.graphics.Font toSwtFont(Font font) {
    return new org.eclipse.swt.graphics.Font(Display.getDefault(),
        new FontData(font.getName(), font.getSize(), font.getStyle()));
  }
}
