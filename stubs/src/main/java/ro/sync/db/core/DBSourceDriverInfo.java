// Stand-in for the absent core library: a database driver: its name, type and JDBC class.
package ro.sync.db.core;

/** A database driver: its name, type and JDBC driver class. */
public class DBSourceDriverInfo implements java.io.Serializable {
  private static final long serialVersionUID = 1L;
  /** The name. */
  private final String name;
  /** The type. */
  private final String driverType;
  /** The JDBC driver class, may be <code>null</code>. */
  private final String driverClass;

  /**
   * @param name The name.
   * @param driverType The type.
   * @param driverClass The JDBC driver class, may be <code>null</code>.
   */
  public DBSourceDriverInfo(String name, String driverType, String driverClass) {
    this.name = name;
    this.driverType = driverType;
    this.driverClass = driverClass;
  }

  /** @return The name. */
  public String getName() {
    return name;
  }

  /** @return The type. */
  public String getDriverType() {
    return driverType;
  }

  /** @return The JDBC driver class, may be <code>null</code>. */
  public String getDriverClass() {
    return driverClass;
  }
}
