// Stand-in for the absent core library: a data sources tree node shown with its name and details.
package ro.sync.db.tree;

/**
 * A data sources tree node shown with its name and details, for example "orders (localhost)".
 */
public interface LabeledNode {

  /**
   * @return The name of the node.
   */
  String getNodeName();

  /**
   * @return The details shown after the name.
   */
  String getDetails();
}
