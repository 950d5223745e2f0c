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


  /**
   * Called at AbstractXMLTextEditor.java:1779.
   */
  public boolean isDefault() {
    return false;
  }

  /**
   * Called at AbstractXMLTextEditor.java:1782.
   */
  public void resetCache() {
  }
}
