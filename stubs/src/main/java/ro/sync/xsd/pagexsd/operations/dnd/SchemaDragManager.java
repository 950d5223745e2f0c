// Stand-in for the absent core library: starts the drags of schema components.
package ro.sync.xsd.pagexsd.operations.dnd;

import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.ui.treetable.model.TreeTableNode;
import ro.sync.xsd.pagexsd.PageContext;

/**
 * Starts the drags of schema components.
 */
public class SchemaDragManager {

  /**
   * The instance.
   */
  private static final SchemaDragManager INSTANCE = new SchemaDragManager();

  /**
   * @return The instance.
   */
  public static SchemaDragManager getInstance() {
    return INSTANCE;
  }

  /**
   * @param node The dragged node.
   * @param page The page the drag starts in.
   * @param collector The collector of the schema's components.
   * @return What is dragged, null when the node cannot be dragged.
   */
  public DragData createDragData(TreeTableNode node, PageContext page, IEditorWorkingSetCollector<?, ?> collector) {
    return node == null ? null : new DragData(node, page, collector);
  }
}
