// Stand-in for the absent core library: finds the JSON schemas associated with a JSON document.
package ro.sync.exml.editor.json;

import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.exml.editor.validate.ValidationTarget;

/**
 * Finds the JSON schemas associated with a JSON document.
 */
public class JsonSchemaLoader {

  /**
   * @param editor The editor of the document.
   * @return The schemas found; none, since this stand-in reads no association.
   */
  public static SchemaDescriptor[] loadDescriptors(ValidationTarget editor) {
    return new SchemaDescriptor[0];
  }
}
