// Stand-in for the absent core library: one resource a search goes through.
package ro.sync.find;

import java.net.URL;

/**
 * One resource a search goes through.
 */
public class SearchEntry {
  /** The resource. */
  private final URL url;

  /** @param url The resource. */
  public SearchEntry(URL url) {
    this.url = url;
  }

  /** @return The resource. */
  public URL getURL() {
    return url;
  }
}
