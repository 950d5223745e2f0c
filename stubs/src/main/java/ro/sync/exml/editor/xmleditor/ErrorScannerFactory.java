// Stand-in for the absent core library: the factory of error scanners.
package ro.sync.exml.editor.xmleditor;

/**
 * The factory of error scanners.
 */
public class ErrorScannerFactory {

  /**
   * @param editor The editor of the document.
   * @param schemas The schemas the document names.
   * @param encoding The encoding of the document.
   * @return The scanner that validates the document against the schemas.
   */
  public static ro.sync.exml.validate.ErrorScanner createErrorScanner(Object editor,
      ro.sync.basic.xml.schema.SchemaDescriptor[] schemas, String encoding) {
    return new ro.sync.exml.validate.ErrorScanner(schemas);
  }
}
