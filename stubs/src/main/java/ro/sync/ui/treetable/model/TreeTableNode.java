// Stand-in for the absent core library: a node of a tree table.
package ro.sync.ui.treetable.model;

/**
 * A node of a tree table, with named properties (such as "com.valtevik.component.type").
 */
public interface TreeTableNode {

  /**
   * @param key The property name.
   * @return Its value, null if not set.
   */
  Object getProperty(String key);
}
