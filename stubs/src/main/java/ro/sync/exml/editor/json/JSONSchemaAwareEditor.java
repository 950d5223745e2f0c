// Stand-in for the absent core library: an editor that knows whether its JSON document is a JSON Schema.
package ro.sync.exml.editor.json;

/**
 * An editor that knows whether its JSON document is a JSON Schema.
 */
public interface JSONSchemaAwareEditor {

  /**
   * @return <code>true</code> if the document is a JSON Schema.
   */
  boolean isJSONSchema();
}
