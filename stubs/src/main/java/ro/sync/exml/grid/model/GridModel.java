// Stand-in for the absent core library: the model of the grid (its root node, listeners and edits).
package ro.sync.exml.grid.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import ro.sync.exml.nodes.GridNode;

/**
 * The grid model: a root node, model listeners and undoable edits, grouped between beginEdit and
 * endEdit.
 */
public class GridModel {

  /** The root node. */
  private GridNode root;

  /** The model listeners. */
  private final List<GridModelListener> modelListeners = new ArrayList<GridModelListener>();

  /** The undoable edit listeners. */
  private final List<UndoableEditListener> editListeners = new ArrayList<UndoableEditListener>();

  /** The open compound edits. */
  private final List<CompoundEdit> openEdits = new ArrayList<CompoundEdit>();

  /** @return The root node. */
  public GridNode getRoot() {
    return root;
  }

  /** @param root The root node. */
  public void setRoot(GridNode root) {
    this.root = root;
  }

  /** @param listener The listener to add. */
  public void addModelListener(GridModelListener listener) {
    modelListeners.add(listener);
  }

  /** @param listener The listener to add. */
  public void addUndoableEditListener(UndoableEditListener listener) {
    editListeners.add(listener);
  }

  /**
   * Tells the listeners that a node changed.
   *
   * @param node The node.
   */
  public void fireNodeChanged(GridNode node) {
    for (GridModelListener l : new ArrayList<GridModelListener>(modelListeners)) {
      l.nodeChanged(node);
    }
  }

  /**
   * Records an edit: in the open compound edit, else posts it to the listeners.
   *
   * @param edit The edit.
   */
  public void addEdit(UndoableEdit edit) {
    if (!openEdits.isEmpty()) {
      openEdits.get(openEdits.size() - 1).addEdit(edit);
    } else {
      postEdit(edit);
    }
  }

  /** Opens a compound edit. */
  public void beginEdit() {
    openEdits.add(new CompoundEdit());
  }

  /** Closes the last compound edit opened. */
  public void endEdit() {
    if (openEdits.isEmpty()) {
      return;
    }
    CompoundEdit edit = openEdits.remove(openEdits.size() - 1);
    edit.end();
    if (edit.isSignificant()) {
      addEdit(edit);
    }
  }

  /** @param edit The edit told to the listeners. */
  private void postEdit(UndoableEdit edit) {
    UndoableEditEvent event = new UndoableEditEvent(this, edit);
    for (UndoableEditListener l : new ArrayList<UndoableEditListener>(editListeners)) {
      l.undoableEditHappened(event);
    }
  }
}
