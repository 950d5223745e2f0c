/*
 * Starts a drag of the nodes selected in the Author outline: the selection travels through the
 * local selection transfer, so nodes are dragged only within the workbench. Nothing is dragged
 * from a read-only document.
 */
package com.valtevik.editor.editors.author.outline;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * Drag source of the Author outline.
 */
public class OutlineDragSourceListener implements DragSourceListener {

  /**
   * The tree.
   */
  private final TreeViewer treeViewer;

  /**
   * @param treeViewer The tree.
   */
  public OutlineDragSourceListener(TreeViewer treeViewer) {
    this.treeViewer = treeViewer;
  }

  @Override
  public void dragStart(DragSourceEvent event) {
    IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
    boolean editable = !(treeViewer.getContentProvider() instanceof OutlineContentProvider)
        || ((OutlineContentProvider) treeViewer.getContentProvider()).isEditState();
    event.doit = editable && !selection.isEmpty();
    if (event.doit) {
      LocalSelectionTransfer.getTransfer().setSelection(selection);
      LocalSelectionTransfer.getTransfer().setSelectionSetTime(event.time & 0xFFFFFFFFL);
    }
  }

  @Override
  public void dragSetData(DragSourceEvent event) {
    if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)) {
      event.data = LocalSelectionTransfer.getTransfer().getSelection();
    }
  }

  @Override
  public void dragFinished(DragSourceEvent event) {
    LocalSelectionTransfer.getTransfer().setSelection(null);
  }
}
