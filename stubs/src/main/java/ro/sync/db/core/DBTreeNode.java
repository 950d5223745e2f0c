// Stand-in for the absent core library: a node of the data sources tree, observed by the tree that shows it.
package ro.sync.db.core;

import java.util.Observable;

/**
 * A node of the data sources tree (a data source, connection, container or resource). Views
 * observe it to refresh when it changes.
 */
public abstract class DBTreeNode extends Observable {

  /**
   * @return The name of the node, may be empty for a default one.
   */
  public abstract String getName();

  /**
   * @return The tool tip of the node.
   */
  public abstract String getTooltip();
}
