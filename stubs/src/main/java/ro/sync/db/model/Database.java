// Stand-in for the absent core library: a relational database an import reads from.
package ro.sync.db.model;

import java.sql.Connection;
import java.sql.SQLException;

/** A relational database an import reads from. */
public interface Database {
  /**
   * @return An open JDBC connection to the database.
   * @throws SQLException When it cannot be opened.
   */
  Connection getJdbcConnection() throws SQLException;
}
