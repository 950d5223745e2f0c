// Stand-in for the absent core library: the model a grid shows, built over a JSON value.
package ro.sync.exml.model;

/**
 * The model a grid shows: the JSON value (JSONObject, JSONArray or simple value) it was built from.
 */
public class GridModel {

  /** The value. */
  private Object value;

  /** @param value The value. */
  public GridModel(Object value) {
    this.value = value;
  }

  /** @return The value. */
  public Object getValue() {
    return value;
  }

  /** @param value The new value. */
  public void setValue(Object value) {
    this.value = value;
  }
}
