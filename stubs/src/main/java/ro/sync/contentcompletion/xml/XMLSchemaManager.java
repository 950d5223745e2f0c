// Stand-in for the absent core library: the schema manager of an XML document.
package ro.sync.contentcompletion.xml;

/**
 * The schema manager of an XML document.
 */
public class XMLSchemaManager extends CompletionContext implements ro.sync.contentcompletion.SchemaManager {

  /**
   * Reloads the annotations of all schema managers.
   */
  public static void reloadAnnotations() {
  }


  public boolean isDefault() {
    return false;
  }

  public void resetCache() {
  }
}
