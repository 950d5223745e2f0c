// Stand-in for the absent core library: finds the schemas used by an editor's document.
package ro.sync.exml.editor;

import ro.sync.basic.xml.schema.SchemaDescriptor;

/**
 * Finds the schemas of the document of an editor.
 */
public class SchemaManager {

  /** The editor. */
  private Object editor;

  /** The collector. */
  private final SchemaCollector collector = new SchemaCollector();

  /** @param editor The editor. */
  public void setEditor(Object editor) {
    this.editor = editor;
  }

  /** @return The editor. */
  public Object getEditor() {
    return editor;
  }

  /** @return The collector of schemas. */
  public SchemaCollector getSchemaCollector() {
    return collector;
  }

  /**
   * Collects the schemas.
   */
  public static class SchemaCollector {
    /**
     * @param includeDefault <code>true</code> to include the default schemas.
     * @return The schemas found; the stand-in finds none.
     */
    public SchemaDescriptor[] collectSchemas(boolean includeDefault) {
      return new SchemaDescriptor[0];
    }
  }
}
