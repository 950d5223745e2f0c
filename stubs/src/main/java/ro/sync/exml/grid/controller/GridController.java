// Stand-in for the absent core library: drives the grid (model, selection, undo and layout settings).
package ro.sync.exml.grid.controller;

import javax.swing.undo.UndoManager;

import ro.sync.exml.grid.controller.strategies.DefaultEditStrategy;
import ro.sync.exml.grid.editing.ContentCompletionHost;
import ro.sync.exml.grid.model.GridModel;

/**
 * The controller of the grid: it owns the model, the selection and the undo history.
 */
public class GridController {

  /** The content completion host. */
  private final ContentCompletionHost host;

  /** The model. */
  private final GridModel model = new GridModel();

  /** The selection. */
  private final GridSelectionModel selectionModel = new GridSelectionModel();

  /** The undo history, filled by the model's edits. */
  private final UndoManager undoManager = new UndoManager();

  /** The edit strategy. */
  private DefaultEditStrategy editStrategy;

  /** <code>true</code> when the grid cannot be edited. */
  private boolean readOnly;

  /** <code>true</code> for the compact layout. */
  private boolean compactRepresentation;

  /** The default width of a column. */
  private int defaultColumnWidth;

  /**
   * @param host The content completion host.
   * @param maxUndoHistorySize The maximum number of undo steps.
   */
  public GridController(ContentCompletionHost host, int maxUndoHistorySize) {
    this.host = host;
    undoManager.setLimit(maxUndoHistorySize);
    model.addUndoableEditListener(undoManager);
  }

  /** @return The content completion host. */
  public ContentCompletionHost getContentCompletionHost() {
    return host;
  }

  /** @return The model. */
  public GridModel getModel() {
    return model;
  }

  /** @return The selection. */
  public GridSelectionModel getSelectionModel() {
    return selectionModel;
  }

  /** @return The undo history. */
  public UndoManager getUndoManager() {
    return undoManager;
  }

  /** @param strategy The edit strategy. */
  public void setEditStrategy(DefaultEditStrategy strategy) {
    this.editStrategy = strategy;
  }

  /** @return The edit strategy. */
  public DefaultEditStrategy getEditStrategy() {
    return editStrategy;
  }

  /** @param readOnly <code>true</code> when the grid cannot be edited. */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /** @return <code>true</code> when the grid can be edited. */
  public boolean isEditable() {
    return !readOnly;
  }

  /** Commits the cell being edited; the stand-in edits no cell. */
  public void commitEdits() {
  }

  /** @param compact <code>true</code> for the compact layout. */
  public void setCompactRepresentation(boolean compact) {
    this.compactRepresentation = compact;
  }

  /** @return <code>true</code> for the compact layout. */
  public boolean isCompactRepresentation() {
    return compactRepresentation;
  }

  /** @param width The default width of a column. */
  public void setDefaultColumnWidth(int width) {
    this.defaultColumnWidth = width;
  }

  /** @return The default width of a column. */
  public int getDefaultColumnWidth() {
    return defaultColumnWidth;
  }
}
