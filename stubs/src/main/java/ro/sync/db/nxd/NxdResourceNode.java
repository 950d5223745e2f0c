// Stand-in for the absent core library: a resource (document) of an XML database in the tree.
package ro.sync.db.nxd;

import java.net.URL;

/** A resource (document) of an XML database in the tree. */
public class NxdResourceNode extends NxdNode {
  /** The URL of the resource. */
  private final URL url;

  /**
   * @param name The name.
   * @param url The URL of the resource.
   */
  public NxdResourceNode(String name, URL url) {
    super(name);
    this.url = url;
  }

  /** @return The URL of the resource. */
  public URL getURL() {
    return url;
  }
}
