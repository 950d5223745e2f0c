/*
 * Inverts the colours of icons for dark high-contrast themes: a dark icon on a dark background
 * would be invisible, so its pixels are turned into their complements while transparency is kept.
 * Only icons that are mostly dark are inverted, so light or colourful ones stay as they are.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inverts the colours of icons for dark high-contrast themes.
 */
public class ImageColorsInverter {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ImageColorsInverter.class.getName());

  /**
   * Average brightness (0 to 255) under which an icon counts as dark.
   */
  private static final int DARK_LIMIT = 128;

  /**
   * Static helpers only.
   */
  private ImageColorsInverter() {
  }

  /**
   * @param descriptor An icon.
   * @return <code>true</code> if the visible pixels of the icon are dark on average, so that it
   *         needs inverting on a dark background.
   */
  public static boolean shouldInvertIcon(ImageDescriptor descriptor) {
    ImageData data = descriptor == null ? null : descriptor.getImageData(100);
    if (data == null) {
      return false;
    }
    long sum = 0;
    int count = 0;
    for (int y = 0; y < data.height; y++) {
      for (int x = 0; x < data.width; x++) {
        if (!isVisible(data, x, y)) {
          continue;
        }
        RGB rgb = data.palette.getRGB(data.getPixel(x, y));
        sum += (rgb.red * 299 + rgb.green * 587 + rgb.blue * 114) / 1000;
        count++;
      }
    }
    return count > 0 && sum / count < DARK_LIMIT;
  }

  /**
   * @param descriptor An icon.
   * @return The icon with every visible pixel replaced by its complement, transparency kept.
   */
  public static ImageDescriptor getInvertedImageDescriptor(ImageDescriptor descriptor) {
    ImageData data = descriptor.getImageData(100);
    if (data == null) {
      logger.debug("No image data to invert");
      return descriptor;
    }
    ImageData inverted = (ImageData) data.clone();
    PaletteData palette = inverted.palette;
    for (int y = 0; y < inverted.height; y++) {
      for (int x = 0; x < inverted.width; x++) {
        RGB rgb = palette.getRGB(inverted.getPixel(x, y));
        RGB complement = new RGB(255 - rgb.red, 255 - rgb.green, 255 - rgb.blue);
        if (palette.isDirect) {
          inverted.setPixel(x, y, palette.getPixel(complement));
        }
      }
    }
    if (!palette.isDirect) {
      // An indexed image: invert the palette entries instead of the pixels.
      RGB[] colors = palette.getRGBs();
      RGB[] complements = new RGB[colors.length];
      for (int i = 0; i < colors.length; i++) {
        complements[i] = new RGB(255 - colors[i].red, 255 - colors[i].green, 255 - colors[i].blue);
      }
      inverted.palette = new PaletteData(complements);
    }
    return ImageDescriptor.createFromImageData(inverted);
  }

  /**
   * @param data The image data.
   * @param x The column.
   * @param y The row.
   * @return <code>true</code> unless the pixel is transparent.
   */
  private static boolean isVisible(ImageData data, int x, int y) {
    if (data.alphaData != null) {
      return data.getAlpha(x, y) > 0;
    }
    if (data.transparentPixel != -1) {
      return data.getPixel(x, y) != data.transparentPixel;
    }
    return true;
  }
}
