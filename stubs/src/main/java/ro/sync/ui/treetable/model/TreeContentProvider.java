// Stand-in for the absent core library: gives the content of a tree table from its host.
package ro.sync.ui.treetable.model;

/**
 * Gives the content of a tree table from its host.
 */
public class TreeContentProvider implements ContentProvider {

  /**
   * The host of the tree.
   */
  private final Object host;

  /**
   * Constructor.
   *
   * @param host The host of the tree.
   */
  public TreeContentProvider(Object host) {
    this.host = host;
  }

  /**
   * @return The host of the tree.
   */
  public Object getHost() {
    return host;
  }
}
