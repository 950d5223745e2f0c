// Stand-in for the absent core library: the properties of an edited file shown in the editor properties view.
package ro.sync.io;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The properties of an edited file shown in the editor properties view: for a local file, its
 * size, its last modification time and whether it can be written.
 */
public class EditorPropertiesSupport {

  /**
   * @param location The location of the file.
   * @param properties The properties, to which the file properties are added.
   */
  public static void putFileProperties(URL location, Map<String, String> properties) {
    if (location == null || !"file".equals(location.getProtocol())) {
      return;
    }
    try {
      File file = new File(location.toURI());
      if (file.exists()) {
        properties.put("Size", file.length() + " bytes");
        properties.put("Last modified", DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
        properties.put("Read-only", String.valueOf(!file.canWrite()));
      }
    } catch (URISyntaxException | IllegalArgumentException e) {
      // Not a local file after all; no file properties.
    }
  }
}
