// Stand-in for the absent core library: a node (element, attribute, text) shown in a cell of the grid.
package ro.sync.exml.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the grid model.
 */
public class GridNode {

  /** The node name. */
  private final String name;

  /** The parent node, null for the root. */
  private GridNode parent;

  /** The child nodes. */
  private final List<GridNode> children = new ArrayList<GridNode>();

  /**
   * @param name The node name.
   */
  public GridNode(String name) {
    this.name = name;
  }

  /** @return The node name. */
  public String getName() {
    return name;
  }

  /** @return The parent node, null for the root. */
  public GridNode getParent() {
    return parent;
  }

  /** @param child The child to append. */
  public void addChild(GridNode child) {
    child.parent = this;
    children.add(child);
  }

  /** @return The child nodes. */
  public List<GridNode> getChildren() {
    return children;
  }
}
