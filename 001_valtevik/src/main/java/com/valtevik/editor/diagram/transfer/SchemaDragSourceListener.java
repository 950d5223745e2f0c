/*
 * Drag source of the schema diagram: a drag carries the selected views of the diagram through
 * the local selection transfer, and marks the diagram as the source of a drag in progress.
 */
package com.valtevik.editor.diagram.transfer;

import com.valtevik.editor.diagram.SchemaDiagramPanel;
import java.util.List;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drag listener of the schema diagram.
 */
public class SchemaDragSourceListener extends DragSourceAdapter {

  /**
   * The panel the drag starts in.
   */
  private final SchemaDiagramPanel panel;

  /**
   * @param panel The panel the drag starts in.
   */
  public SchemaDragSourceListener(SchemaDiagramPanel panel) {
    this.panel = panel;
  }

  @Override
  public void dragStart(DragSourceEvent event) {
    List<?> selected = panel.getSchemaViewport().getSelectionModel().getSelectedViews();
    // Nothing to drag without a selected view.
    event.doit = !selected.isEmpty();
    if (event.doit) {
      LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(selected));
      panel.getDiagramComponent().dragInProgress = true;
    }
  }

  @Override
  public void dragSetData(DragSourceEvent event) {
    event.data = LocalSelectionTransfer.getTransfer().getSelection();
  }

  @Override
  public void dragFinished(DragSourceEvent event) {
    LocalSelectionTransfer.getTransfer().setSelection(null);
  }
}
