/*
 * Checks that Swing-painted form controls keep their colours and transparency when converted for
 * the SWT Author canvas: each ARGB pixel gives the same RGB pixel, and its alpha only when asked.
 */
package com.valtevik.editor.swtutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.ImageData;
import org.junit.jupiter.api.Test;

/**
 * Tests for {@link ImageDataConverter}.
 */
class ImageDataConverterTest {

  /**
   * Colours are copied; alpha is copied only when asked for.
   */
  @Test
  void keepsColoursAndAlphaWhenAsked() {
    BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
    image.setRGB(0, 0, 0x80FF8000);
    image.setRGB(1, 0, 0xFF0000FF);

    ImageData withAlpha = ImageDataConverter.toImageData(image, true);
    assertEquals(0xFF8000, withAlpha.getPixel(0, 0));
    assertEquals(0x0000FF, withAlpha.getPixel(1, 0));
    assertEquals(0x80, withAlpha.getAlpha(0, 0));
    assertEquals(0xFF, withAlpha.getAlpha(1, 0));

    ImageData opaque = ImageDataConverter.toImageData(image, false);
    assertEquals(0xFF8000, opaque.getPixel(0, 0));
    assertNull(opaque.alphaData);
  }
}
