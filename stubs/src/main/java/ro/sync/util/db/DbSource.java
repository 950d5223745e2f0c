// Stand-in for the absent core library: a source of documents, a configured database or the default (no database).
package ro.sync.util.db;

/**
 * A source of documents: a configured database, or the default source, which is none.
 */
public class DbSource {
  /** The default source: no database. */
  public static final DbSource DEFAULT = new DbSource(null);

  /** The name of the database connection, <code>null</code> for the default source. */
  private final String connectionName;

  /** @param connectionName The name of the database connection, <code>null</code> for none. */
  public DbSource(String connectionName) {
    this.connectionName = connectionName;
  }

  /** @return The name of the database connection, <code>null</code> for the default source. */
  public String getConnectionName() {
    return connectionName;
  }
}
