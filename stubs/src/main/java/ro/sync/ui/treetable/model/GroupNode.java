// Stand-in for the absent core library: a node that groups other nodes by a property.
package ro.sync.ui.treetable.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A node that groups other nodes by the value of a property (its group key).
 */
public class GroupNode implements TreeTableNode {

  /**
   * The name of the property the children are grouped by.
   */
  private final String groupKey;

  /**
   * The properties.
   */
  private final Map<String, Object> properties = new HashMap<String, Object>();

  /**
   * Constructor.
   *
   * @param groupKey The name of the property the children are grouped by.
   * @param value The value of that property shared by the children.
   */
  public GroupNode(String groupKey, Object value) {
    this.groupKey = groupKey;
    properties.put(groupKey, value);
  }

  /**
   * @return The name of the property the children are grouped by.
   */
  public String getGroupKey() {
    return groupKey;
  }

  @Override
  public Object getProperty(String key) {
    return properties.get(key);
  }

  @Override
  public String toString() {
    return String.valueOf(properties.get(groupKey));
  }
}
