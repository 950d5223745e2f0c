/*
 * Converts AWT images into SWT image data, so that what Swing paints off-screen can be drawn on
 * SWT canvases. The pixels are copied as direct 24-bit RGB, with the alpha channel kept as the
 * image data's alpha when asked for.
 */
package com.valtevik.editor.swtutil;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * AWT to SWT image conversion.
 */
public class ImageDataConverter {

  /**
   * Only static helpers.
   */
  private ImageDataConverter() {
  }

  /**
   * Converts an AWT image.
   *
   * @param image The AWT image.
   * @param keepAlpha <code>true</code> to copy the alpha channel too.
   * @return The SWT image data.
   */
  public static ImageData toImageData(BufferedImage image, boolean keepAlpha) {
    int width = image.getWidth();
    int height = image.getHeight();
    PaletteData palette = new PaletteData(0xFF0000, 0x00FF00, 0x0000FF);
    ImageData data = new ImageData(width, height, 24, palette);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int argb = image.getRGB(x, y);
        data.setPixel(x, y, argb & 0xFFFFFF);
        if (keepAlpha) {
          data.setAlpha(x, y, (argb >>> 24) & 0xFF);
        }
      }
    }
    return data;
  }
}
