// Stand-in for the absent core library (its patched org.json): builds JSON values with org.json.
package org.json.oxygen;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Builds JSON values from a tokener with org.json.
 */
public class JSONUtil {

  /**
   * @param tokener The tokener over the JSON text.
   * @param keepLocations <code>true</code> to record the locations of the values (not kept here).
   * @return The value read: a JSONObject, a JSONArray or a simple value.
   * @throws JSONException If the text is not JSON.
   */
  public static Object createJsonInstance(JSONTokener tokener, boolean keepLocations) throws JSONException {
    return tokener.nextValue();
  }
}
