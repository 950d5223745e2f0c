// Stand-in for the absent core library: the undoable replacement of the whole grid document.
package ro.sync.exml.grid.editing.undo;

import javax.swing.undo.AbstractUndoableEdit;

import ro.sync.exml.grid.model.GridModel;
import ro.sync.exml.nodes.GridDocument;

/**
 * Replaces the grid document; undo puts the old one back, redo the new one.
 */
public abstract class DocumentSwapEdit extends AbstractUndoableEdit {

  /** The model the edit belongs to. */
  private final GridModel source;

  /** The model whose root is swapped. */
  private final GridModel model;

  /** The document before the swap. */
  private final GridDocument oldDocument;

  /** The document after the swap. */
  private final GridDocument newDocument;

  /**
   * @param source The model the edit belongs to.
   * @param model The model whose root is swapped.
   * @param oldDocument The document before the swap.
   * @param newDocument The document after the swap.
   */
  public DocumentSwapEdit(GridModel source, GridModel model, GridDocument oldDocument, GridDocument newDocument) {
    this.source = source;
    this.model = model;
    this.oldDocument = oldDocument;
    this.newDocument = newDocument;
  }

  /**
   * Installs a document.
   *
   * @param document The document to install.
   */
  protected abstract void applyDocument(GridDocument document);

  /** Installs the new document. */
  public void execute() {
    applyDocument(newDocument);
  }

  @Override
  public void undo() {
    super.undo();
    applyDocument(oldDocument);
  }

  @Override
  public void redo() {
    super.redo();
    applyDocument(newDocument);
  }

  /** @return <code>true</code> when there was a document before the swap. */
  @Override
  public boolean isSignificant() {
    return oldDocument != null;
  }

  /** @return The model the edit belongs to. */
  public GridModel getSource() {
    return source;
  }

  /** @return The model whose root is swapped. */
  public GridModel getModel() {
    return model;
  }
}
