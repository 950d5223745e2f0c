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
   * @param schemaDescriptors The JSON schemas to validate against; the first location is used.
   * @return The scanner, or <code>null</code> when no schema is given.
   */
  public static ErrorScanner create(ro.sync.basic.xml.schema.SchemaDescriptor[] schemaDescriptors) {
    java.util.List<java.net.URL> locations = ErrorScanner.locations(schemaDescriptors);
    return locations.isEmpty() ? null : new ro.sync.exml.validate.scanners.json.JSONSchemaErrorScanner(
        new ro.sync.exml.validate.scanners.json.JSONSchemaDetectionResult(
            ro.sync.exml.validate.scanners.json.JSONSchemaState.DETECTED, locations.get(0).toString(), null));
  }
}
