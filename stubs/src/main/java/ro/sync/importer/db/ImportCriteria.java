// Stand-in for the absent core library: the criteria step of a database import, as the importer sees it.
package ro.sync.importer.db;

/**
 * The criteria step of a database import, as the importer sees it.
 */
public interface ImportCriteria extends PreviewListener {
  /**
   * Shows the importer's query.
   *
   * @param preview <code>true</code> to run the preview too.
   */
  void updateQuery(boolean preview);

  /** @return The query as the user left it. */
  String getQuery();

  /** Forgets the criteria. */
  void reset();

  /** @return <code>true</code> when the user can choose the imported fields. */
  boolean supportsFieldSelection();

  /** @return <code>true</code> when the import can generate a schema. */
  boolean supportsSchemaGeneration();
}
