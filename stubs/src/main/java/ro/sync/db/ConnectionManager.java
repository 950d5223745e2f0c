// Stand-in for the absent core library: the configured database connections.
package ro.sync.db;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.db.model.DatabaseConnection;

/** The configured database connections; none are configured unless added. */
public class ConnectionManager {
  /** The shared instance. */
  private static final ConnectionManager INSTANCE = new ConnectionManager();
  /** The configured connections. */
  private final List<DBConnectionInfo> infos = new CopyOnWriteArrayList<>();

  /** @return The shared instance. */
  public static ConnectionManager getInstance() {
    return INSTANCE;
  }

  /** @param info A configured connection. */
  public void addConnectionInfo(DBConnectionInfo info) {
    infos.add(info);
  }

  /**
   * @param kind Kept for the callers.
   * @return The configured connections.
   */
  public List<DBConnectionInfo> getConnectionInfos(int kind) {
    return new ArrayList<>(infos);
  }

  /** @return The names of the configured connections. */
  public List<String> getConnectionNames() {
    List<String> names = new ArrayList<>();
    for (DBConnectionInfo info : infos) {
      names.add(info.getName());
    }
    return names;
  }

  /**
   * @param name A connection name.
   * @return A JDBC connection node for it, <code>null</code> if no connection has the name.
   */
  public Object getConnection(String name) {
    for (DBConnectionInfo info : infos) {
      if (info.getName().equals(name)) {
        return new DatabaseConnection(info);
      }
    }
    return null;
  }
}
