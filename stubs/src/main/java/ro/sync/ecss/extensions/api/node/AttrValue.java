// Stand-in for the absent core library: an attribute value of an element of the visual editor.
package ro.sync.ecss.extensions.api.node;

/**
 * An attribute value.
 */
public class AttrValue {
  /** The value. */
  private final String value;

  /** @param value the value. */
  public AttrValue(String value) {
    this.value = value;
  }

  /** @return the value. */
  public String getValue() {
    return value;
  }
}
