// Stand-in for the absent core library: decodes images of a format (for example SVG).
package ro.sync.exml.workspace.api.images.handlers;

import java.awt.image.BufferedImage;
import java.io.IOException;

import ro.sync.exml.workspace.api.images.handlers.providers.ImageContentProvider;

/**
 * Image decoder.
 */
public interface ImageHandler {
  /**
   * @param content The image content.
   * @param context The rendering context.
   * @return The image.
   * @throws IOException If it cannot be decoded.
   */
  BufferedImage getImage(ImageContentProvider content, ImageRenderingContext context) throws IOException;
}
