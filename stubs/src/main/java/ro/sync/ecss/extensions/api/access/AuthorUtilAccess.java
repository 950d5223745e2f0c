// Stand-in for the absent core library: URL utilities offered to the visual editor's extensions.
package ro.sync.ecss.extensions.api.access;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL utilities.
 */
public class AuthorUtilAccess {

  /**
   * @param url A URL.
   * @return The URL without the user name and password.
   */
  public URL removeUserCredentials(URL url) {
    if (url == null || url.getUserInfo() == null) {
      return url;
    }
    try {
      return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile());
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @param baseURL The base.
   * @param childURL The URL to make relative.
   * @return The URL relative to the base, or its whole text when they share no protocol and host.
   */
  public String makeRelative(URL baseURL, URL childURL) {
    if (baseURL == null || !baseURL.getProtocol().equals(childURL.getProtocol())
        || !String.valueOf(baseURL.getAuthority()).equals(String.valueOf(childURL.getAuthority()))) {
      return childURL.toExternalForm();
    }
    String[] base = baseURL.getPath().split("/", -1);
    String[] child = childURL.getPath().split("/", -1);
    // The last segment of the base is its file name, not a folder.
    int common = 0;
    while (common < base.length - 1 && common < child.length - 1 && base[common].equals(child[common])) {
      common++;
    }
    StringBuilder relative = new StringBuilder();
    for (int i = common; i < base.length - 1; i++) {
      relative.append("../");
    }
    for (int i = common; i < child.length; i++) {
      relative.append(child[i]);
      if (i < child.length - 1) {
        relative.append('/');
      }
    }
    if (childURL.getQuery() != null) {
      relative.append('?').append(childURL.getQuery());
    }
    if (childURL.getRef() != null) {
      relative.append('#').append(childURL.getRef());
    }
    return relative.toString();
  }
}
