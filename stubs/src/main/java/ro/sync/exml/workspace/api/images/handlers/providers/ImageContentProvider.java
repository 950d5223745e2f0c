// Stand-in for the absent core library: the content of an image to decode.
package ro.sync.exml.workspace.api.images.handlers.providers;

import java.io.InputStream;
import java.net.URL;

/**
 * An image's URL and stream.
 */
public class ImageContentProvider {
  private final URL url;
  private final InputStream stream;

  /**
   * @param url The URL of the image.
   * @param stream The stream of its content.
   */
  public ImageContentProvider(URL url, InputStream stream) {
    this.url = url;
    this.stream = stream;
  }

  /** @return The URL. */
  public URL getURL() { return url; }
  /** @return The stream. */
  public InputStream getStream() { return stream; }
}
