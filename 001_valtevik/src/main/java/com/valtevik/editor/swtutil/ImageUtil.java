/*
 * Conversions between the image forms the plug-in meets: SWT image descriptors and image data,
 * AWT images that the core's decoders give, and the icon form the core's descriptions use.
 */
package com.valtevik.editor.swtutil;

import java.awt.image.BufferedImage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

import ro.sync.exml.ImageSupport;

/**
 * Image conversions.
 */
public class ImageUtil {

  /**
   * @param descriptor An image descriptor.
   * @return The icon form, holding the image data.
   */
  public static ImageSupport.IconImage toIconImage(ImageDescriptor descriptor) {
    return new ImageSupport.IconImage(descriptor.getImageData(100));
  }

  /**
   * @param data Image data.
   * @param width The new width.
   * @return The data scaled to the width, the height in proportion.
   */
  public static ImageData scaleToWidth(ImageData data, int width) {
    int height = Math.max(1, Math.round((float) data.height * width / data.width));
    return data.scaledTo(width, height);
  }

  /**
   * @param image An AWT image.
   * @param keepAlpha <code>true</code> to keep the transparency.
   * @return The SWT image data.
   */
  public static ImageData convertToSwt(BufferedImage image, boolean keepAlpha) {
    PaletteData palette = new PaletteData(0xFF0000, 0xFF00, 0xFF);
    ImageData data = new ImageData(image.getWidth(), image.getHeight(), 24, palette);
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        int argb = image.getRGB(x, y);
        data.setPixel(x, y, palette.getPixel(new RGB((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF)));
        if (keepAlpha) {
          data.setAlpha(x, y, (argb >>> 24) & 0xFF);
        }
      }
    }
    return data;
  }
}
