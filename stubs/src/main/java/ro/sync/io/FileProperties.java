// Stand-in for the absent core library: puts the properties of a file (path, size, modification time) in a map.
package ro.sync.io;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Map;

/**
 * File properties for the editor properties view.
 */
public class FileProperties {

  private FileProperties() {
  }

  /**
   * Puts the properties of the file at the URL in the map.
   *
   * @param url The location, a file URL gives the file properties.
   * @param properties The map to fill.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void putFileProperties(URL url, Map properties) {
    if (url == null) {
      return;
    }
    properties.put("URL", url.toExternalForm());
    if ("file".equals(url.getProtocol())) {
      try {
        File file = new File(url.toURI());
        properties.put("Path", file.getAbsolutePath());
        if (file.exists()) {
          properties.put("Size", file.length());
          properties.put("Last modified", new Date(file.lastModified()).toString());
          properties.put("Read only", !file.canWrite());
        }
      } catch (URISyntaxException | IllegalArgumentException e) {
        // Not a plain file location.
      }
    }
  }
}
