// Stand-in for the absent core library: a node of a tree table that stands for a component.
package ro.sync.ui.treetable.model.components;

import ro.sync.ui.treetable.model.TreeTableNode;

/**
 * A node of a tree table that stands for a component.
 */
public interface ComponentNode extends TreeTableNode {

  /**
   * @return The component.
   */
  Object getComponent();
}
