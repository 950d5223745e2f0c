// Stand-in for the absent core library: an exporter that reads the result of an SQL query.
package ro.sync.export.ui;

/** An exporter that reads the result of an SQL query. */
public interface QuerySource {
  /** @return The SQL query. */
  String getQuery();
}
