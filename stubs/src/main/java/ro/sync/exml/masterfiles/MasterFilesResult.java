// Stand-in for the absent core library: main files computed for a resource.
package ro.sync.exml.masterfiles;

import java.net.URL;
import java.util.List;

/**
 * The main files computed for a resource.
 */
public class MasterFilesResult {
  /** The main files. */
  private final List<URL> urls;

  /** @param urls The main files. */
  public MasterFilesResult(List<URL> urls) {
    this.urls = urls;
  }

  /** @return The main files. */
  public List<URL> getUrls() {
    return urls;
  }
}
