// Stand-in for the absent core library: where a schema definition is.
package ro.sync.xml;

import java.net.URL;

/**
 * Where a schema definition is.
 */
public class DefinitionLocation {

  /** The document of the definition. */
  private final URL url;

  /**
   * @param url The document of the definition.
   */
  public DefinitionLocation(URL url) {
    this.url = url;
  }

  /** @return The document of the definition. */
  public URL getURL() {
    return url;
  }
}
