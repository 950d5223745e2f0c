// Stand-in for the absent core library: the result of a JSON schema detection.
package ro.sync.exml.validate.scanners.json;

/**
 * The result of a JSON schema detection.
 */
public class JSONSchemaDetectionResult {

  private final JSONSchemaState state;
  private final String schemaURL;
  private final String message;

  /**
   * @param state The outcome.
   * @param schemaURL The schema found, may be null.
   * @param message The failure message, may be null.
   */
  public JSONSchemaDetectionResult(JSONSchemaState state, String schemaURL, String message) {
    this.state = state;
    this.schemaURL = schemaURL;
    this.message = message;
  }

  /** @return <code>true</code> if a schema was found. */
  public boolean isSchemaDetected() {
    return state == JSONSchemaState.DETECTED;
  }

  /** @return The outcome. */
  public JSONSchemaState getState() {
    return state;
  }

  /** @return The schema found, null if none. */
  public String getSchemaURL() {
    return schemaURL;
  }

  /** @return The failure message. */
  public String getMessage() {
    return message;
  }
}
