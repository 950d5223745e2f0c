// Stand-in for the absent core library: the scanner that validates a JSON document against its JSON schema.
package ro.sync.exml.validate.scanners.json;

import ro.sync.exml.validate.ErrorScanner;

/**
 * The scanner that validates a JSON document against the detected JSON schema.
 */
public class JSONSchemaErrorScanner extends ErrorScanner {

  /** The detection result. */
  private final JSONSchemaDetectionResult detection;

  /**
   * @param detection The detection result.
   */
  public JSONSchemaErrorScanner(JSONSchemaDetectionResult detection) {
    this.detection = detection;
  }

  /** @return The detection result. */
  public JSONSchemaDetectionResult getDetection() {
    return detection;
  }
}
