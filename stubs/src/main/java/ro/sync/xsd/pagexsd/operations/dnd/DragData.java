// Stand-in for the absent core library: what is dragged from the schema components tree.
package ro.sync.xsd.pagexsd.operations.dnd;

import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.ui.treetable.model.TreeTableNode;
import ro.sync.xsd.pagexsd.PageContext;

/**
 * What is dragged from the schema components tree: the node, the page it comes from and the
 * collector of the schema's components.
 */
public class DragData {

  /**
   * The dragged node.
   */
  private final TreeTableNode node;

  /**
   * The page the drag starts in.
   */
  private final PageContext page;

  /**
   * The collector of the schema's components.
   */
  private final IEditorWorkingSetCollector<?, ?> collector;

  /**
   * Constructor.
   *
   * @param node The dragged node.
   * @param page The page the drag starts in.
   * @param collector The collector of the schema's components.
   */
  public DragData(TreeTableNode node, PageContext page, IEditorWorkingSetCollector<?, ?> collector) {
    this.node = node;
    this.page = page;
    this.collector = collector;
  }

  /**
   * @return The dragged node.
   */
  public TreeTableNode getNode() {
    return node;
  }
}
