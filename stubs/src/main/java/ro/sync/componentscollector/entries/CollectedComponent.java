// Stand-in for the absent core library: a component found by a components collector.
package ro.sync.componentscollector.entries;

import java.util.HashMap;
import java.util.Map;

/**
 * A component found by a components collector: its type code and its properties (such as "name").
 */
public class CollectedComponent {

  /**
   * The type code.
   */
  private final int type;

  /**
   * The properties.
   */
  private final Map<String, Object> properties = new HashMap<String, Object>();

  /**
   * Constructor.
   *
   * @param type The type code.
   */
  public CollectedComponent(int type) {
    this.type = type;
  }

  /**
   * @return The type code.
   */
  public int getType() {
    return type;
  }

  /**
   * @param key The property name.
   * @return Its value, null if not set.
   */
  public Object getProperty(String key) {
    return properties.get(key);
  }

  /**
   * @param key The property name.
   * @param value Its value.
   */
  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }
}
