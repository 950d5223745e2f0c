// Stand-in for the absent core library: creates the error scanner for a kind of document.
package ro.sync.exml.validate;

/**
 * Creates the error scanner for a kind of document.
 */
public class ErrorScannerFactory {

  /**
   * @param contentType The content type of the document.
   * @param extension The extension of its system id.
   * @param xmlCatalogs The XML catalogs to use, or <code>null</code> for the default ones.
   * @return The scanner.
   */
  public static ErrorScanner createErrorScanner(String contentType, String extension, String[] xmlCatalogs) {
    return new ErrorScanner();
  }

  /**
   * @param schemaDescriptors The schemas to validate against.
   * @return The scanner, or <code>null</code> when no schema is given.
   */
  public static ErrorScanner create(ro.sync.basic.xml.schema.SchemaDescriptor[] schemaDescriptors) {
    return schemaDescriptors == null || schemaDescriptors.length == 0 ? null : new ErrorScanner();
  }
}
