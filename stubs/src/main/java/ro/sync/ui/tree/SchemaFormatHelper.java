// Stand-in for the absent core library: the helper that formats schema entries for display.
package ro.sync.ui.tree;

/**
 * The helper that formats schema entries for display.
 */
public class SchemaFormatHelper {

  /** The schema manager, may be null. */
  private final Object schemaManager;

  /**
   * @param schemaManager The schema manager that tells how elements are formatted.
   */
  public SchemaFormatHelper(Object schemaManager) {
    this.schemaManager = schemaManager;
  }

  /**
   * @return The schema manager.
   */
  public Object getSchemaManager() {
    return schemaManager;
  }
}
