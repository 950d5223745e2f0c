// Stand-in for the absent core library: a relational database connection, over JDBC, shown in the tree with its schemas and tables.
package ro.sync.db.model;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.sync.db.DBConnectionInfo;
import ro.sync.db.DriverRegistry;
import ro.sync.db.tree.ContainerNode;
import ro.sync.db.tree.SchemaNode;

/**
 * A relational database connection over JDBC (java.sql.DriverManager). Its children are the
 * schemas of the database (one unnamed schema when the database has none); a schema's children
 * are its tables and views.
 */
public class DatabaseConnection extends ContainerNode implements Database {
  /** The connection. */
  private final DBConnectionInfo info;

  /** @param info The connection. */
  public DatabaseConnection(DBConnectionInfo info) {
    super(info.getName());
    this.info = info;
  }

  /**
   * Loads the class of the connection's driver first, so that it registers with the
   * DriverManager.
   */
  @Override
  public Connection getJdbcConnection() throws SQLException {
    String driverClass = null;
    try {
      driverClass = DriverRegistry.getDriverInfo(info.getDriverName()).getDriverClass();
    } catch (IllegalArgumentException e) {
      // No such driver is configured: a driver that registers itself may still take the URL.
    }
    if (driverClass != null && !driverClass.isEmpty()) {
      try {
        Class.forName(driverClass, true, DatabaseConnection.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        throw new SQLException("The driver class " + driverClass + " is not found", e);
      }
    }
    return DriverManager.getConnection(info.getUrl(), info.getUser(), info.getPassword());
  }

  /**
   * Opens and closes a connection, to tell at once if the database can be reached.
   *
   * @param monitor Kept for the callers.
   * @throws SQLException When the database cannot be reached.
   */
  public void checkRawConnection(Object monitor) throws SQLException {
    getJdbcConnection().close();
  }

  @Override
  protected List<SchemaNode> fetchChildren() throws SQLException {
    List<SchemaNode> schemas = new ArrayList<>();
    try (Connection connection = getJdbcConnection(); ResultSet rs = connection.getMetaData().getSchemas()) {
      while (rs.next()) {
        schemas.add(new JdbcSchemaNode(rs.getString("TABLE_SCHEM")));
      }
    }
    if (schemas.isEmpty()) {
      schemas.add(new JdbcSchemaNode(null));
    }
    return schemas;
  }

  /** A schema of the database; its children are its tables and views. */
  private class JdbcSchemaNode extends SchemaNode {
    /** The schema name, <code>null</code> for the unnamed one. */
    private final String schema;

    /** @param schema The schema name, <code>null</code> for the unnamed one. */
    JdbcSchemaNode(String schema) {
      super(schema != null ? schema : "");
      this.schema = schema;
    }

    @Override
    protected List<TableNode> fetchChildren() throws SQLException {
      List<TableNode> tables = new ArrayList<>();
      try (Connection connection = getJdbcConnection()) {
        DatabaseMetaData meta = connection.getMetaData();
        // A database without schemas lists the tables of the database connected to.
        String catalog = schema == null ? connection.getCatalog() : null;
        try (ResultSet rs = meta.getTables(catalog, schema, "%", new String[] {"TABLE", "VIEW"})) {
          while (rs.next()) {
            tables.add(new TableNode(schema, rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"), rs.getString("REMARKS")));
          }
        }
      }
      return tables;
    }
  }
}
