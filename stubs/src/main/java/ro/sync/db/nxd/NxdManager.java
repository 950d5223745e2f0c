// Stand-in for the absent core library: makes the tree nodes of the XML database connections.
package ro.sync.db.nxd;

import java.util.Observable;

import ro.sync.db.DBConnectionInfo;
import ro.sync.db.tree.DataSourceNode;

/** Makes the tree nodes of the XML database connections and tells of their changes. */
public class NxdManager {
  /** The shared instance. */
  private static final NxdManager INSTANCE = new NxdManager();

  /** Tells the trees of changes. */
  private final Observable notifier = new Observable() {
    @Override
    public void notifyObservers(Object arg) {
      setChanged();
      super.notifyObservers(arg);
    }
  };

  /** @return The shared instance. */
  public static NxdManager getInstance() {
    return INSTANCE;
  }

  /** @return Tells the trees of changes. */
  public Observable getNotifier() {
    return notifier;
  }

  /**
   * @param info A connection.
   * @return Its data source node.
   */
  public Object createNode(DBConnectionInfo info) {
    return new DataSourceNode(info);
  }
}
