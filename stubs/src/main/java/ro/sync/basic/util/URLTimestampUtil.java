// Stand-in for the absent core library: the modification time of the resource at a URL.
package ro.sync.basic.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * The modification time of the resource at a URL.
 */
public class URLTimestampUtil {

  /**
   * @param url The URL.
   * @return The time of the last modification, in milliseconds, or 0 when it is not known.
   */
  public static long getTimeStamp(URL url) {
    if (url == null) {
      return 0;
    }
    try {
      if ("file".equals(url.getProtocol())) {
        return new File(url.toURI()).lastModified();
      }
      URLConnection connection = url.openConnection();
      return connection.getLastModified();
    } catch (IOException | URISyntaxException | IllegalArgumentException e) {
      return 0;
    }
  }
}
