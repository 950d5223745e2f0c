// Stand-in for the absent core library: the collector of errors found while loading a schema.
package ro.sync.contentcompletion.xml.errors;

/**
 * The collector of errors found while loading a schema.
 */
public class SchemaErrorHandler {

  /**
   * Called at AbstractXMLTextEditor.java:2730.
   */
  public void uninstall(ro.sync.exml.editor.xmleditor.DocumentTypeProvider arg0) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:5152.
   */
  public void install(ro.sync.exml.editor.xmleditor.DocumentTypeProvider arg0) {
  }
}
