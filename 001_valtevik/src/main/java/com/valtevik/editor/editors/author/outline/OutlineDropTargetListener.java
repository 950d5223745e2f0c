/*
 * Drops nodes dragged in the Author outline before, on or after another node: the handler moves
 * or copies them in the document. A node is not dropped on itself.
 */
package com.valtevik.editor.editors.author.outline;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

import ro.sync.ecss.component.ui.outline.OutlineDndHandler;
import ro.sync.ecss.dom.AuthorElement2;

/**
 * Drop target of the Author outline.
 */
public class OutlineDropTargetListener extends ViewerDropAdapter {

  /**
   * Moves or copies the dropped nodes.
   */
  private final OutlineDndHandler dndHandler;

  /**
   * @param treeViewer The tree.
   * @param dndHandler Moves or copies the dropped nodes.
   */
  public OutlineDropTargetListener(TreeViewer treeViewer, OutlineDndHandler dndHandler) {
    super(treeViewer);
    this.dndHandler = dndHandler;
  }

  /**
   * @return The nodes being dragged, empty when the drag holds no nodes.
   */
  private AuthorElement2[] getDraggedNodes() {
    List<AuthorElement2> nodes = new ArrayList<AuthorElement2>();
    ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
    if (selection instanceof IStructuredSelection) {
      for (Object o : ((IStructuredSelection) selection).toList()) {
        if (o instanceof AuthorElement2) {
          nodes.add((AuthorElement2) o);
        }
      }
    }
    return nodes.toArray(new AuthorElement2[0]);
  }

  @Override
  public boolean validateDrop(Object target, int operation, TransferData transferType) {
    if (!(target instanceof AuthorElement2) || !LocalSelectionTransfer.getTransfer().isSupportedType(transferType)) {
      return false;
    }
    AuthorElement2[] dragged = getDraggedNodes();
    for (AuthorElement2 node : dragged) {
      if (node == target) {
        return false;
      }
    }
    return dragged.length > 0;
  }

  @Override
  public boolean performDrop(Object data) {
    AuthorElement2[] dragged = getDraggedNodes();
    Object target = getCurrentTarget();
    if (dragged.length == 0 || !(target instanceof AuthorElement2)) {
      return false;
    }
    int location;
    switch (getCurrentLocation()) {
      case LOCATION_BEFORE:
        location = -1;
        break;
      case LOCATION_AFTER:
        location = 1;
        break;
      default:
        location = 0;
        break;
    }
    return dndHandler.drop(dragged, (AuthorElement2) target, location, getCurrentOperation() == DND.DROP_MOVE);
  }
}
