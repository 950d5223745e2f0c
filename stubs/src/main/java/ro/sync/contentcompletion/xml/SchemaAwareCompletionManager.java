// Stand-in for the absent core library: a completion manager driven by a schema.
package ro.sync.contentcompletion.xml;

/**
 * A completion manager driven by a schema.
 */
public abstract class SchemaAwareCompletionManager {

  /**
   * Called at AbstractXMLTextEditor.java:833.
   */
  public boolean getSchemaInfo() {
    return false;
  }
}
