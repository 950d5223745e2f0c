/*
 * The actions of the grid page. The page asks for them once, to fill its map of common actions,
 * and tells them of every new document so that Undo and Redo follow the grid's undo history.
 * They work on the host's undo manager, the same history that the page's document swaps and
 * compound edits go into.
 */
package com.valtevik.editor.editors.grid.actions;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.grid.GridHost;

import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.grid.controller.GridController;

/**
 * Grid actions: Undo and Redo over the grid's undo history.
 */
public class JSONContentHelper {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(JSONContentHelper.class.getName());

  /**
   * The grid controller.
   */
  private final GridController controller;

  /**
   * The grid widget.
   */
  private final GridHost host;

  /**
   * Undoes the last grid edit.
   */
  private final AbstractSchemaAction undoAction;

  /**
   * Redoes the last undone grid edit.
   */
  private final AbstractSchemaAction redoAction;

  /**
   * Creates the grid actions.
   *
   * @param controller The grid controller.
   * @param host The grid widget.
   */
  public JSONContentHelper(GridController controller, GridHost host) {
    this.controller = controller;
    this.host = host;
    undoAction = new AbstractSchemaAction("Undo", "Edit") {
      @Override
      protected void performAction() {
        UndoManager undo = getUndoManager();
        try {
          if (undo.canUndo()) {
            undo.undo();
          }
        } catch (CannotUndoException e) {
          logger.warn("Cannot undo: " + e.getMessage());
        }
        updateActions();
      }
    };
    redoAction = new AbstractSchemaAction("Redo", "Edit") {
      @Override
      protected void performAction() {
        UndoManager undo = getUndoManager();
        try {
          if (undo.canRedo()) {
            undo.redo();
          }
        } catch (CannotRedoException e) {
          logger.warn("Cannot redo: " + e.getMessage());
        }
        updateActions();
      }
    };
    // Every edit recorded in the model changes what Undo and Redo can do.
    controller.getModel().addUndoableEditListener(e -> updateActions());
    updateActions();
  }

  /**
   * @return The undo history of the grid.
   */
  private UndoManager getUndoManager() {
    return host != null ? host.getUndoManager() : controller.getUndoManager();
  }

  /**
   * Enables Undo and Redo according to the undo history.
   */
  private void updateActions() {
    UndoManager undo = getUndoManager();
    undoAction.setEnabled(undo.canUndo());
    redoAction.setEnabled(undo.canRedo());
  }

  /**
   * The grid shows a new document.
   */
  public void documentChanged() {
    updateActions();
  }

  /**
   * Puts the grid actions in a map of common actions, under the text editor's action IDs.
   *
   * @param actions The map to fill.
   */
  public void fillActions(Map<String, AbstractSchemaAction> actions) {
    actions.put(ITextEditorActionConstants.UNDO, undoAction);
    actions.put(ITextEditorActionConstants.REDO, redoAction);
  }
}
