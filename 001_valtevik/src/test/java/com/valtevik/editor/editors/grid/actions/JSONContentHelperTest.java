/*
 * Checks the rule the grid page relies on when it reloads its content without discarding the
 * undo history: the document swap is one step that the grid's Undo takes back and Redo applies
 * again, and the two actions are enabled only when they can act. Needs no display.
 */
package com.valtevik.editor.editors.grid.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtevik.editor.AbstractSchemaAction;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.junit.jupiter.api.Test;

import ro.sync.exml.grid.controller.GridController;
import ro.sync.exml.grid.editing.undo.DocumentSwapEdit;
import ro.sync.exml.grid.model.GridModel;
import ro.sync.exml.nodes.GridDocument;

/**
 * Tests for {@link JSONContentHelper}.
 */
class JSONContentHelperTest {

  /**
   * Undo takes a document swap back, Redo applies it again.
   */
  @Test
  void undoAndRedoFollowTheDocumentSwap() {
    GridController controller = new GridController(null, 50);
    final GridModel model = controller.getModel();
    JSONContentHelper helper = new JSONContentHelper(controller, null);
    Map<String, AbstractSchemaAction> actions = new HashMap<String, AbstractSchemaAction>();
    helper.fillActions(actions);
    AbstractSchemaAction undo = actions.get(ITextEditorActionConstants.UNDO);
    AbstractSchemaAction redo = actions.get(ITextEditorActionConstants.REDO);
    assertFalse(undo.isEnabled());

    GridDocument first = new GridDocument("<a/>", "file:/a.xml");
    GridDocument second = new GridDocument("<b/>", "file:/a.xml");
    model.setRoot(first);
    DocumentSwapEdit swap = new DocumentSwapEdit(model, model, first, second) {
      @Override
      protected void applyDocument(GridDocument document) {
        model.setRoot(document);
      }
    };
    swap.execute();
    model.addEdit(swap);
    assertSame(second, model.getRoot());
    assertTrue(undo.isEnabled());

    undo.run();
    assertSame(first, model.getRoot());
    assertFalse(undo.isEnabled());
    assertTrue(redo.isEnabled());

    redo.run();
    assertSame(second, model.getRoot());
  }
}
