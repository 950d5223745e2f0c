// Stand-in for the absent core library: a data sources tree node with children.
package ro.sync.db.tree;

import java.util.List;

import ro.sync.db.core.DBTreeNode;

/** A data sources tree node with children. */
public class ContainerNode extends GenericNode {
  /** State once the children are fetched. */
  public static final int LOADED = 3;

  /** @param name The name. */
  public ContainerNode(String name) {
    super(name);
  }

  /** @return {@link #LOADED} once the children are fetched, 0 before. */
  public int getCurrentState() {
    return hasFetchedChildren() ? LOADED : 0;
  }

  /**
   * @param blocking Passed on.
   * @return The children.
   */
  public List<DBTreeNode> getInternalList(boolean blocking) {
    return getChildren(blocking);
  }
}
