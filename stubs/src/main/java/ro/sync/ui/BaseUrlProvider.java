// Stand-in for the absent core library: gives the URL that relative URLs are resolved against.
package ro.sync.ui;

import java.net.URL;

/**
 * Gives the base URL of a URL field.
 */
public interface BaseUrlProvider {

  /**
   * @return The base URL, null when there is none.
   */
  URL getBaseUrl();
}
