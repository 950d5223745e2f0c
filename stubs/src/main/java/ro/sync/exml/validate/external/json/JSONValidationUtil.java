// Stand-in for the absent core library: helpers for the validation of JSON documents.
package ro.sync.exml.validate.external.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers for the validation of JSON documents.
 */
public class JSONValidationUtil {

  /**
   * @param json A JSON document.
   * @return The "$id" (or "id") values of its objects, each with a leading "#", mapped to the JSON
   *         pointer of the object.
   */
  public static Map<String, String> getIdReferences(JSONObject json) {
    Map<String, String> ids = new HashMap<String, String>();
    collect(json, "", ids);
    return ids;
  }

  /**
   * @param value A JSON value.
   * @param pointer Its pointer.
   * @param ids The map to fill.
   */
  private static void collect(Object value, String pointer, Map<String, String> ids) {
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      Object id = object.has("$id") ? object.opt("$id") : object.opt("id");
      if (id instanceof String) {
        String key = ((String) id).startsWith("#") ? (String) id : "#" + id;
        ids.put(key, pointer);
      }
      for (String name : object.keySet()) {
        collect(object.opt(name), pointer + "/" + name.replace("~", "~0").replace("/", "~1"), ids);
      }
    } else if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      for (int i = 0; i < array.length(); i++) {
        collect(array.opt(i), pointer + "/" + i, ids);
      }
    }
  }
}
