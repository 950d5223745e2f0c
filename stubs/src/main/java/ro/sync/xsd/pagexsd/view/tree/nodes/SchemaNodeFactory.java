// Stand-in for the absent core library: makes the nodes of the schema components tree.
package ro.sync.xsd.pagexsd.view.tree.nodes;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.ui.treetable.model.ContextMenuItem;
import ro.sync.ui.treetable.model.TreeNodeFactory;
import ro.sync.ui.treetable.model.TreeTableNode;

/**
 * Makes the nodes of the schema components tree and their context menu entries.
 */
public class SchemaNodeFactory implements TreeNodeFactory {

  /**
   * @param systemIdSource Gives the system ID of the edited schema.
   * @return The entry that creates a new component in the schema; the stand-in has no schema
   * model, so the entry does nothing.
   */
  public ContextMenuItem createContextMenuItem(final SystemIdProvider systemIdSource) {
    return new ContextMenuItem() {
      @Override
      public String getText() {
        return "New global component";
      }

      @Override
      public void perform(TreeTableNode node) {
        // No schema model to add to.
      }
    };
  }
}
