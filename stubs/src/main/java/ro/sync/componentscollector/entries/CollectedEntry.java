// Stand-in for the absent core library: a document read by a components collector.
package ro.sync.componentscollector.entries;

import java.net.URL;

/**
 * A document read by a components collector.
 */
public class CollectedEntry {

  /**
   * The location of the document.
   */
  private final URL url;

  /**
   * Constructor.
   *
   * @param url The location of the document.
   */
  public CollectedEntry(URL url) {
    this.url = url;
  }

  /**
   * @return The location of the document.
   */
  public URL getURL() {
    return url;
  }
}
