// Stand-in for the absent core library: imports the result of an SQL query.
package ro.sync.importer.db;

import ro.sync.importer.Importer;

/**
 * Imports the result of an SQL query.
 */
public abstract class SqlImporter extends Importer {
  /** The SQL query. */
  protected String sqlQuery;

  /** @return The SQL query. */
  public String getSqlQuery() {
    return sqlQuery;
  }
}
