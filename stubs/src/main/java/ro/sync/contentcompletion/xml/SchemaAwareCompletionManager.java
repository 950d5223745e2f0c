// Stand-in for the absent core library: a completion manager driven by a schema.
package ro.sync.contentcompletion.xml;

/**
 * A completion manager driven by a schema.
 */
public abstract class SchemaAwareCompletionManager extends ro.sync.contentcompletion.CompletionManager {

  public ro.sync.exml.editor.DocumentSchemaInfo getSchemaInfo() {
    return null;
  }

  /**
   * @param result The result of the last validation.
   */
  public void updateValidationResult(Object result) {
  }
}
