// Stand-in for the absent core library: imports the result of an SQL query, over JDBC.
package ro.sync.importer.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import ro.sync.db.model.Database;
import ro.sync.db.model.TableNode;
import ro.sync.importer.DatabaseSelection;
import ro.sync.importer.ImportException;
import ro.sync.importer.Importer;

/**
 * Imports the result of an SQL query, run over JDBC on the database chosen for the import. The
 * query starts as the one that reads the whole chosen table; the criteria step may change it.
 */
public class SqlImporter extends Importer {
  /** The SQL query. */
  protected String sqlQuery;

  /** Gives the database chosen. */
  private final DatabaseSelection databaseSelection;

  /** The criteria step, which holds the query as the user left it. */
  private final ImportCriteria criteria;

  /** The table imported, <code>null</code> before one is chosen. */
  private String tableName;

  /**
   * @param databaseSelection Gives the database chosen.
   * @param criteria The criteria step, told of the previews.
   */
  public SqlImporter(DatabaseSelection databaseSelection, ImportCriteria criteria) {
    super(criteria);
    this.databaseSelection = databaseSelection;
    this.criteria = criteria;
  }

  /** @return The SQL query. */
  public String getSqlQuery() {
    return sqlQuery;
  }

  /**
   * Imports a table: the query becomes the one that reads all of it, with the names quoted as the
   * database quotes identifiers.
   *
   * @param table The table.
   * @throws ImportException When the database cannot be reached.
   */
  public void setTable(TableNode table) throws ImportException {
    tableName = table.getName();
    try (Connection connection = getDatabase().getJdbcConnection()) {
      String quote = connection.getMetaData().getIdentifierQuoteString().trim();
      String name = quote + table.getName().replace(quote, quote + quote) + quote;
      if (table.getSchema() != null && !table.getSchema().isEmpty()) {
        name = quote + table.getSchema().replace(quote, quote + quote) + quote + "." + name;
      }
      sqlQuery = "SELECT * FROM " + name;
    } catch (SQLException e) {
      throw new ImportException(e.getMessage());
    }
  }

  @Override
  protected String getSourceName() {
    return tableName != null ? tableName : "resultset";
  }

  /**
   * @return The database chosen.
   * @throws ImportException When none is chosen.
   */
  private Database getDatabase() throws ImportException {
    Database database = databaseSelection.getDatabase();
    if (database == null) {
      throw new ImportException("No database connection");
    }
    return database;
  }

  /** Runs the query as the user left it in the criteria step. */
  @Override
  protected List<Object[]> read(int maxRows, List<String> fieldNames) throws ImportException {
    String query = criteria.getQuery();
    if (query != null && !query.trim().isEmpty()) {
      sqlQuery = query;
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    try (Connection connection = getDatabase().getJdbcConnection();
        Statement statement = connection.createStatement()) {
      if (maxRows >= 0) {
        statement.setMaxRows(maxRows);
      }
      try (ResultSet rs = statement.executeQuery(sqlQuery)) {
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
          fieldNames.add(meta.getColumnLabel(i));
        }
        while (rs.next()) {
          Object[] values = new Object[meta.getColumnCount()];
          for (int i = 0; i < values.length; i++) {
            values[i] = rs.getString(i + 1);
          }
          rows.add(values);
        }
      }
    } catch (SQLException e) {
      throw new ImportException(e.getMessage());
    }
    return rows;
  }
}
