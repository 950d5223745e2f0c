// Stand-in for the absent core library: a node of an XML database in the tree.
package ro.sync.db.nxd;

import ro.sync.db.tree.ContainerNode;

/** A node of an XML database in the tree. */
public class NxdNode extends ContainerNode {
  /** @param name The name. */
  public NxdNode(String name) {
    super(name);
  }

  /** Forgets the children, so they are fetched again. */
  public void refreshChildren() {
    refresh();
  }
}
