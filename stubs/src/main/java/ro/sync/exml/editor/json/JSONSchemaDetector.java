// Stand-in for the absent core library: detects the JSON schema a JSON document declares.
package ro.sync.exml.editor.json;

import java.io.Reader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.sync.exml.validate.scanners.json.JSONSchemaDetectionResult;
import ro.sync.exml.validate.scanners.json.JSONSchemaState;

/**
 * Detects the JSON schema a JSON document declares in its "$schema" property, reading it with
 * org.json.
 */
public class JSONSchemaDetector {

  /**
   * @param location The location of the document.
   * @param reader The document.
   * @return The detection result.
   */
  public static JSONSchemaDetectionResult detect(URL location, Reader reader) {
    try {
      Object json = new JSONTokener(reader).nextValue();
      if (json instanceof JSONObject) {
        Object schema = ((JSONObject) json).opt("$schema");
        if (schema instanceof String) {
          return new JSONSchemaDetectionResult(JSONSchemaState.DETECTED, (String) schema, null);
        }
      }
    } catch (JSONException e) {
      // Not well formed: the well-formedness check reports it.
    }
    return new JSONSchemaDetectionResult(JSONSchemaState.NOT_DETECTED, null, null);
  }
}
