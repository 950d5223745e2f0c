// Stand-in for the absent core library: a configured data source shown in the tree.
package ro.sync.db.tree;

import ro.sync.db.DBConnectionInfo;

/** A configured data source shown in the tree. */
public class DataSourceNode extends ContainerNode {
  /** The connection. */
  private final DBConnectionInfo info;

  /** @param info The connection. */
  public DataSourceNode(DBConnectionInfo info) {
    super(info.getName());
    this.info = info;
  }

  /** @return The connection. */
  public DBConnectionInfo getConnectionInfo() {
    return info;
  }
}
