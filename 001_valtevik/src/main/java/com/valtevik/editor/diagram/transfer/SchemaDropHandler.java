/*
 * Drop handler of the schema diagram: only views dragged from the diagram itself are accepted,
 * and only while the schema handler allows editing.
 */
package com.valtevik.editor.diagram.transfer;

import com.valtevik.editor.diagram.SchemaDiagramPanel;
import com.valtevik.editor.editors.DropHandler;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drop handler of the schema diagram.
 */
public class SchemaDropHandler implements DropHandler {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SchemaDropHandler.class.getName());

  /**
   * The panel dropped on.
   */
  private final SchemaDiagramPanel panel;

  /**
   * @param panel The panel dropped on.
   */
  public SchemaDropHandler(SchemaDiagramPanel panel) {
    this.panel = panel;
  }

  @Override
  public void dragOver(DropTargetEvent event) {
    if (!panel.getDiagramComponent().dragInProgress || !panel.isSchemaHandlerEnabled()) {
      event.detail = DND.DROP_NONE;
    }
  }

  @Override
  public void drop(DropTargetEvent event) {
    // The views are moved in the model by the viewport's schema editor handler; here the drop
    // is only recorded.
    LOGGER.debug("Dropped on the schema diagram: {}", LocalSelectionTransfer.getTransfer().getSelection());
  }
}
