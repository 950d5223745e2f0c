// Stand-in for the absent core library: a configured database connection: name, driver, URL and user.
package ro.sync.db;

/** A configured database connection. */
public class DBConnectionInfo implements java.io.Serializable {
  private static final long serialVersionUID = 1L;
  /** The connection name. */
  private final String name;
  /** The driver name. */
  private final String driverName;
  /** The JDBC URL. */
  private final String url;
  /** The user. */
  private final String user;
  /** The password. */
  private final String password;

  /**
   * @param name The connection name.
   * @param driverName The driver name.
   * @param url The JDBC URL.
   * @param user The user.
   * @param password The password.
   */
  public DBConnectionInfo(String name, String driverName, String url, String user, String password) {
    this.name = name;
    this.driverName = driverName;
    this.url = url;
    this.user = user;
    this.password = password;
  }

  /** @return The connection name. */
  public String getName() {
    return name;
  }

  /** @return The driver name. */
  public String getDriverName() {
    return driverName;
  }

  /** @return The JDBC URL. */
  public String getUrl() {
    return url;
  }

  /** @return The user. */
  public String getUser() {
    return user;
  }

  /** @return The password. */
  public String getPassword() {
    return password;
  }

  @Override
  public String toString() {
    return name;
  }
}
