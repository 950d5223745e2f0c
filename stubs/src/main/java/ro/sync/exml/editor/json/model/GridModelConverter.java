// Stand-in for the absent core library: converts between JSON text and the grid model, with org.json.
package ro.sync.exml.editor.json.model;

import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.sync.exml.model.GridModel;

/**
 * Converts between JSON text and the grid model, reading and writing with org.json (which does not
 * keep the order of the members of an object).
 */
public class GridModelConverter {

  /**
   * @param reader The JSON text.
   * @return The model.
   * @throws JSONException If the text is not JSON.
   */
  public static GridModel parse(Reader reader) throws JSONException {
    return new GridModel(new JSONTokener(reader).nextValue());
  }

  /**
   * @param model The model.
   * @return The JSON text, indented.
   * @throws JSONException If the value cannot be written.
   */
  public static String toJSON(GridModel model) throws JSONException {
    Object value = model.getValue();
    if (value instanceof JSONObject) {
      return ((JSONObject) value).toString(2);
    }
    if (value instanceof JSONArray) {
      return ((JSONArray) value).toString(2);
    }
    return JSONObject.valueToString(value);
  }
}
