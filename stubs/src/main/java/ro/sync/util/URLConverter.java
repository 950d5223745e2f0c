// Stand-in for the absent core library: turns URLs into text.
package ro.sync.util;

import java.net.URL;

/**
 * Turns URLs into text.
 */
public class URLConverter {
  /**
   * @param url The URL.
   * @return Its text, <code>null</code> for none.
   */
  public static String convert(URL url) {
    return url != null ? url.toExternalForm() : null;
  }
}
