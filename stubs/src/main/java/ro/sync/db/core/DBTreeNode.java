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

  /** The parent node, <code>null</code> for a root. */
  private DBTreeNode parent;

  /** The children, <code>null</code> until fetched. */
  private java.util.List<DBTreeNode> children;

  /** @return The parent node, <code>null</code> for a root. */
  public DBTreeNode getParent() {
    return parent;
  }

  /** @param parent The parent node. */
  public void setParent(DBTreeNode parent) {
    this.parent = parent;
  }

  /**
   * Fetches the children the first time; the observers are told "childsAvailable", or
   * "couldNotFetchChilds" when fetching failed.
   *
   * @param blocking Kept for the callers: the children are fetched in the calling thread.
   * @return The children.
   */
  public synchronized java.util.List<DBTreeNode> getChildren(boolean blocking) {
    if (children == null) {
      try {
        children = new java.util.ArrayList<DBTreeNode>(fetchChildren());
        for (DBTreeNode child : children) {
          child.setParent(this);
        }
        setChanged();
        notifyObservers("childsAvailable");
      } catch (Exception e) {
        children = new java.util.ArrayList<DBTreeNode>();
        setChanged();
        notifyObservers("couldNotFetchChilds");
      }
    }
    return children;
  }

  /**
   * @return The children of the node; none here, the nodes that have some fetch them.
   * @throws Exception When they cannot be fetched.
   */
  protected java.util.List<? extends DBTreeNode> fetchChildren() throws Exception {
    return java.util.Collections.emptyList();
  }

  /** @return <code>true</code> once the children were fetched. */
  public synchronized boolean hasFetchedChildren() {
    return children != null;
  }

  /** Forgets the children, so they are fetched again; the observers are told "nodeChanged". */
  public synchronized void refresh() {
    children = null;
    setChanged();
    notifyObservers("nodeChanged");
  }

  /**
   * @param node A node.
   * @return <code>true</code> if this node is an ancestor of the node.
   */
  public boolean isParentOf(DBTreeNode node) {
    for (DBTreeNode p = node.getParent(); p != null; p = p.getParent()) {
      if (p == this) {
        return true;
      }
    }
    return false;
  }
}
