// Stand-in for the absent core library: a tree node that stands for another node.
package ro.sync.db.tree;

import ro.sync.db.core.DBTreeNode;

/** A tree node that stands for another node. */
public class WrapperNode extends GenericNode {
  /** The node wrapped. */
  private final DBTreeNode wrapped;

  /** @param wrapped The node wrapped. */
  public WrapperNode(DBTreeNode wrapped) {
    super(wrapped.getName());
    this.wrapped = wrapped;
  }

  /** @return The node wrapped. */
  public DBTreeNode getWrappedNode() {
    return wrapped;
  }
}
