// Stand-in for the absent core library: inserts the elements chosen in content completion and the outline.
package ro.sync.contentcompletion.insertion;

/**
 * Inserts the elements chosen in content completion and keeps the schema used for it.
 */
public interface ElementInsertionHandler {

  /**
   * Detects the schema of the document.
   */
  void detectSchema();

  /**
   * @return The schema manager used for completion, <code>null</code> when none.
   */
  Object getSchemaManager();

  /**
   * Loads the schema again.
   */
  void reloadSchema();
}
