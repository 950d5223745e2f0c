// Stand-in for the absent core library: opens URLs in a browser through the host's opener.
package ro.sync.util;

import java.util.function.Consumer;

/**
 * Browser helpers.
 */
public class BrowserUtil {
  /**
   * Opens a URL: the host's opener shows it.
   *
   * @param url The URL.
   * @param opener The host's opener.
   * @param inEditor <code>true</code> to open it in an editor rather than a browser.
   */
  public static void openUrl(String url, Consumer<String> opener, boolean inEditor) {
    if (url != null && opener != null) {
      opener.accept(url);
    }
  }
}
