package com.valtevik.editor.editors.xsd.diagram;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.ui.treetable.model.TreeTableNode;
import ro.sync.ui.treetable.model.elements.TreeTableElement;
import ro.sync.xsd.SchemaComponent;
import ro.sync.xsd.commands.SchemaCommandStack;
import ro.sync.xsd.pagexsd.PageContext;
import ro.sync.xsd.pagexsd.view.tree.nodes.SchemaComponentNode;
import ro.sync.xsd.pagexsd.operations.dnd.DragData;
import ro.sync.xsd.pagexsd.operations.dnd.DropHandler;
import ro.sync.xsd.pagexsd.operations.dnd.SchemaDragManager;

/**
 * Listen for drag events on the diagram.
 */
public class DiagramDragListener implements DragSourceListener {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DiagramDragListener.class);

  /**
   * The node that was dragged.
   */
  private TreeTableNode draggedNode;

  /**
   * Encapsulates the data used for the drag operation.
   */
  private DragData dragData;

  /**
   * The diagram view.
   */
  private final DiagramView diagramView;

  /**
   * The schema page on which the drag operation was executed.
   */
  private final PageContext editorPage;

  /**
   * Constructor.
   *
   * @param diagramView the diagram view
   * @param contextEditorPage the schema page on which the event will occur
   */
  public DiagramDragListener(final DiagramView diagramView, 
      final PageContext contextEditorPage) {
    this.diagramView = diagramView;
    this.editorPage = contextEditorPage;
  }

  /**
   * Check whether the current element is draggable.
   */
  @Override
  public void dragStart(final DragSourceEvent event) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("DragGerstureRecognized : " + event);
    }

    boolean doIt = false;

    // The compound command begun here is ended in the finally block of dragFinished. This lets the
    // drop and the removal of a moved source undo as one step.
    if (canDrag()) {
      // Begin a compound command
      ((SchemaCommandStack) diagramView.getXsdDocument().getCommandStack())
              .beginCompoundCommand();

      // The dragged node is kept in a field because dragFinished needs it after the selection may
      // have changed.
      draggedNode = diagramView.getSelectedNode();
      final IEditorWorkingSetCollector collector = diagramView.getWorkingSetCollector();
      dragData = SchemaDragManager.getInstance().createDragData(
              draggedNode, editorPage, collector);

      // If drag data was created, allow the drag
      if (dragData != null) {
        doIt = true;
        if (LOG.isDebugEnabled()) {
          LOG.debug("Start drag : " + event.dataType);
        }

        // The data is filled at drag start so that LocalSelectionTransfer already holds dragData
        // for drop targets.
        dragSetData(event);
      } else {
        // The drag is refused, so dragFinished will not end the compound command.
        ((SchemaCommandStack) diagramView.getXsdDocument().getCommandStack())
                .endCompoundCommand();
      }
    }
    event.doit = doIt;
  }

  /**
   * @return <code>true</code> if the current element is draggable.
   */
  private boolean canDrag() {
    // This is false when there is no selected node.
    return diagramView.getSelectedNode() instanceof TreeTableElement;
  }

  /**
   * Fill in the data during a drag operation.
   */
  @Override
  public void dragSetData(final DragSourceEvent event) {
    // The event is filled only when no data type is given. Otherwise it is left unchanged.
    if (event.dataType == null) {
      LocalSelectionTransfer.getTransfer().setSelection(
              new StructuredSelection(dragData));
      event.data = dragData;
      event.image = null;
    }
  }

  /**
   * Called when the drag source is dropped or cancelled.
   */
  @Override
  public void dragFinished(final DragSourceEvent event) {
    try {
      // Only a completed move of a schema component removes the source. A copy leaves it in place.
      if (event.doit
              && event.detail == DND.DROP_MOVE
              && draggedNode instanceof SchemaComponentNode) {
        final SchemaComponent comp = ((SchemaComponentNode) draggedNode)
                .getComponent();
        // DropHandler receives a list holding one [parent, component] pair that identifies the
        // source to remove.
        final List comps = new ArrayList();
        final List compList = new ArrayList();
        compList.add(comp.getParent());
        compList.add(comp);
        comps.add(compList);
        DropHandler.handleDrop(
                comps, null, diagramView.getXsdDocument(), null, false);
      }
    } finally {
      // Close compound operation
      ((SchemaCommandStack) diagramView.getXsdDocument().getCommandStack())
              .endCompoundCommand();

      // Per-drag state is cleared so that the next drag starts fresh and the transfer no longer
      // holds dragData.
      draggedNode = null;
      dragData = null;
      LocalSelectionTransfer.getTransfer().setSelection(null);
    }
  }
}
