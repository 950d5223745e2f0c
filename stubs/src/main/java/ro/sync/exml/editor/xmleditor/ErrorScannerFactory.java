// Stand-in for the absent core library: the factory of error scanners.
package ro.sync.exml.editor.xmleditor;

/**
 * The factory of error scanners.
 */
public class ErrorScannerFactory {

  public static ro.sync.exml.validate.ErrorScanner createErrorScanner(Object arg0, ro.sync.basic.xml.schema.SchemaDescriptor[] arg1, String arg2) {
    return null;
  }
}
