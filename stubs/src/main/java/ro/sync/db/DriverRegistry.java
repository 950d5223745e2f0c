// Stand-in for the absent core library: the registered database drivers.
package ro.sync.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.sync.db.core.DBSourceDriverInfo;

/** The registered database drivers, by name. */
public class DriverRegistry {
  /** The drivers. */
  private static final Map<String, DBSourceDriverInfo> DRIVERS = new ConcurrentHashMap<>();

  /** @param info A driver. */
  public static void register(DBSourceDriverInfo info) {
    DRIVERS.put(info.getName(), info);
  }

  /**
   * @param name The driver name.
   * @return The driver.
   * @throws IllegalArgumentException When no such driver is registered.
   */
  public static DBSourceDriverInfo getDriverInfo(String name) {
    DBSourceDriverInfo info = DRIVERS.get(name);
    if (info == null) {
      throw new IllegalArgumentException("No driver: " + name);
    }
    return info;
  }
}
