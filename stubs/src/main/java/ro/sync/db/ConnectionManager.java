// Stand-in for the absent core library: the configured database drivers and connections, kept in the options.
package ro.sync.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.db.core.DBSourceDriverInfo;
import ro.sync.db.model.DatabaseConnection;
import ro.sync.exml.options.Options;

/**
 * The configured database drivers and connections. They are read from the options the first
 * time; the data sources preference page hands the ones it stores.
 */
public class ConnectionManager {
  /** The option with the drivers. */
  public static final String DRIVERS_KEY = "database.drivers";
  /** The option with the connections. */
  public static final String CONNECTIONS_KEY = "database.connections";

  /** The shared instance. */
  private static ConnectionManager instance;
  /** The configured drivers. */
  private final List<DBSourceDriverInfo> drivers = new CopyOnWriteArrayList<>();
  /** The configured connections. */
  private final List<DBConnectionInfo> infos = new CopyOnWriteArrayList<>();

  /** @return The shared instance, with the drivers and connections of the options. */
  public static synchronized ConnectionManager getInstance() {
    if (instance == null) {
      instance = new ConnectionManager();
      Options options = Options.getInstance();
      Object[] storedDrivers = options.getObjectArrayProperty(DRIVERS_KEY);
      instance.setDataSources(
          storedDrivers != null ? (DBSourceDriverInfo[]) options.getObjectArrayProperty(DRIVERS_KEY, DBSourceDriverInfo.class) : getDefaultDrivers(),
          (DBConnectionInfo[]) options.getObjectArrayProperty(CONNECTIONS_KEY, DBConnectionInfo.class));
    }
    return instance;
  }

  /** @return The drivers there are before any is configured: those of PostgreSQL and MariaDB. */
  public static DBSourceDriverInfo[] getDefaultDrivers() {
    return new DBSourceDriverInfo[] {
        new DBSourceDriverInfo("PostgreSQL", "PostgreSQL", "org.postgresql.Driver"),
        new DBSourceDriverInfo("MariaDB", "MariaDB", "org.mariadb.jdbc.Driver")};
  }

  /**
   * Takes the configured drivers and connections; the drivers are registered.
   *
   * @param drivers The drivers.
   * @param connections The connections.
   */
  public void setDataSources(DBSourceDriverInfo[] drivers, DBConnectionInfo[] connections) {
    this.drivers.clear();
    this.drivers.addAll(Arrays.asList(drivers));
    for (DBSourceDriverInfo driver : drivers) {
      DriverRegistry.register(driver);
    }
    infos.clear();
    infos.addAll(Arrays.asList(connections));
  }

  /** @return The configured drivers. */
  public List<DBSourceDriverInfo> getDrivers() {
    return new ArrayList<>(drivers);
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
