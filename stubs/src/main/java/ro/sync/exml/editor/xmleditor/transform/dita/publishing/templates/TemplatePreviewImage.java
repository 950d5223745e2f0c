// Stand-in for the absent core library: the preview image of a publishing template.
package ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A preview image at a URL.
 */
public class TemplatePreviewImage {
  private final URL url;

  /**
   * @param url The URL of the image.
   */
  public TemplatePreviewImage(URL url) {
    this.url = url;
  }

  /**
   * @return A stream of the image.
   * @throws IOException If it cannot be opened.
   */
  public InputStream openStream() throws IOException {
    return url.openStream();
  }

  /** @return The file name of the image. */
  public String getImageName() {
    String path = url.getPath();
    return path.substring(path.lastIndexOf('/') + 1);
  }
}
