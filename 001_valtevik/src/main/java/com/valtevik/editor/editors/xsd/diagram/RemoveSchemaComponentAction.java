/*
 * Provides the diagram's Remove action for the selected schema component. It is enabled only when
 * the selected item is a schema component node that the component operations allow removing. On
 * run, the item to select next is found through the viewer's content provider before removal, and
 * a removal listener selects it once the component is gone.
 */
package com.valtevik.editor.editors.xsd.diagram;

import com.valtevik.editor.AbstractSchemaAction;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;

import ro.sync.ui.treetable.model.TreeTableNode;
import ro.sync.ui.treetable.model.elements.TreeTableElement;
import ro.sync.xsd.SchemaProblem;
import ro.sync.xsd.pagexsd.view.tree.nodes.SchemaComponentNode;
import ro.sync.xsd.pagexsd.diagram.model.components.SchemaComponentOperations;
import ro.sync.xsd.pagexsd.operations.removal.ComponentRemovalListener;

/**
 * Action: 'Remove' the selected schema component.
 */
public class RemoveSchemaComponentAction extends AbstractSchemaAction {

  private final DiagramView diagramView;

  public RemoveSchemaComponentAction(final DiagramView diagramView) {
    super("Remove", "Schema_diagram_features");

    this.diagramView = diagramView;
  }

  /**
   * Update the enabled state.
   */
  public void updateEnabledState() {
    // Stays false for any other selection, including a null one, since instanceof is false for
    // null.
    boolean enabled = false;
    final TreeTableElement obj = diagramView.getSelectedItem();
    if ((Object) obj instanceof SchemaComponentNode) {
      enabled = SchemaComponentOperations.canRemove(((SchemaComponentNode) (Object) obj).getComponent(),
              diagramView.getXsdDocument());
    }

    setEnabled(enabled);
  }


  /**
   * Run the action: Remove the selected schema component.
   */
  @Override
  public void performAction() {
    final TreeTableElement obj = diagramView.getSelectedItem();
    if ((Object) obj instanceof SchemaComponentNode) {
      final TreeViewer viewer = diagramView.getViewer();
      final TreeSelection selection = (TreeSelection) viewer.getSelection();
      // Only the first selected path is used to find the neighbour.
      final TreePath[] paths = selection.getPaths();
      if (paths.length > 0) {
        // Find the item that will be selected in tree -- previous sibling
        // (next one for the first child), or the parent's neighbour if there is no sibling
        final ITreeContentProvider prov = (ITreeContentProvider) viewer
                .getContentProvider();
        // Found before removal so the content provider still reports the component's place in the
        // tree.
        final Object adjacentItem = findAdjacentItem(paths[0].getLastSegment(), prov);
        // Remove the selected schema component
        final ComponentRemovalListener l = new ComponentRemovalListener() {

          // Problems are ignored here; the selection changes only in removed().
          public void problemsOccurred(final List<SchemaProblem> remainingProblems) {
            // A problem occured on remove
          }

          public void removed() {
              // adjacentItem is null when the search reached an item with no parent.
              diagramView.selectNode((TreeTableNode)adjacentItem);
          }
        };
        SchemaComponentOperations.remove(((SchemaComponentNode) (Object) obj)
                .getComponent(), diagramView.getXsdDocument(), l);
      }
    }
  }

  /**
   * Returns the previous sibling, or the next one for a first child; with no sibling it climbs to
   * the parent's neighbour, then descends to that item's last leaf; null when no parent exists.
   */
  private Object findAdjacentItem(Object item, ITreeContentProvider prov) {
    Object result = null;
    final Object parent = prov.getParent(item);
    if (parent != null) {
      final Object[] childArray = prov.getChildren(parent);
      if (childArray.length > 1) {
        int itemIndex = -1;
        for (int i = 0; i < childArray.length; i++) {
          // Compared by identity; if no match, itemIndex stays -1 and the neighbour becomes index
          // 0.
          if (childArray[i] == item) {
            itemIndex = i;
            break;
          }
        }
        int neighborIndex = itemIndex;
        // For children [a, b, c]: a gives b, b gives a, c gives b.
        if (neighborIndex > 0) {
          neighborIndex--;
        } else {
          neighborIndex++;
        }
        result = childArray[neighborIndex];
      } else {
        result = findAdjacentItem(parent, prov);
      }
      if (result != null) {
        // Select last leaf
        while (prov.hasChildren(result)) {
          Object[] subChildArray = prov.getChildren(result);
          result = subChildArray[subChildArray.length - 1];
        }
      }
    }
    return result;
  }
}
