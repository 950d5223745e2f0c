// Stand-in for the absent core library: finds the schemas associated with the document of an editor.
package ro.sync.exml.editor;

import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.exml.editor.validate.ValidationTarget;

/**
 * Finds the schemas associated with the document of an editor.
 */
public class SchemaChooser {

  /**
   * The editor.
   */
  private ValidationTarget editor;

  /**
   * @param editor The editor.
   */
  public void setEditor(ValidationTarget editor) {
    this.editor = editor;
  }

  /**
   * @param includeDefault <code>true</code> to include the schemas of the document type.
   * @return The schemas found; none, since this stand-in reads no association.
   */
  public SchemaDescriptor[] getDescriptors(boolean includeDefault) {
    return new SchemaDescriptor[0];
  }
}
