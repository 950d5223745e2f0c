// Stand-in for the absent core library: helpers of the open-link actions.
package ro.sync.exml.editor.pagetext.actions;

import java.net.URL;

import ro.sync.exml.ErrorMessenger;

/**
 * Helpers of the open-link actions.
 */
public class LinkUtil {

  /**
   * @param urls The resolved URLs, or <code>null</code>.
   * @return <code>true</code> if there is at least one URL to open.
   */
  public static boolean canOpen(URL[] urls) {
    return urls != null && urls.length > 0 && urls[0] != null;
  }

  /**
   * Tells the user that a reference could not be found.
   *
   * @param link The reference.
   */
  public static void showNotFound(String link) {
    ErrorMessenger.getInstance().showErrorMessage(
        link == null ? "No reference found at the caret." : "Cannot find: " + link);
  }
}
