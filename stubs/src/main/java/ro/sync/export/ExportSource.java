// Stand-in for the absent core library: what an export reads: the checked tables or the query.
package ro.sync.export;

/** What an export reads. */
public enum ExportSource {
  /** The checked tables. */
  TABLES,
  /** The SQL query. */
  QUERY
}
