/*
 * Redo of a visual editor viewport: redoes the last undone edit of the document's undo history.
 */
package com.valtevik.editor.editors.author.actions.edit;

import javax.swing.undo.UndoManager;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.author.actions.UpdatableAction;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.MessagesOccurrencesFilter;

/**
 * Redoes the last undone edit of a viewport.
 */
public class RedoAction extends AbstractSchemaAction implements UpdatableAction {

  /**
   * The viewport.
   */
  private final AuthorViewport viewport;

  /**
   * Constructor.
   *
   * @param viewport The viewport.
   */
  public RedoAction(AuthorViewport viewport) {
    super("Redo", "Author", true);
    this.viewport = viewport;
  }

  /**
   * @return The undo history of the viewport's document.
   */
  private UndoManager getUndoManager() {
    return viewport.getController().getUndoManager();
  }

  /**
   * @see com.valtevik.editor.AbstractSchemaAction#performAction()
   */
  @Override
  protected void performAction() {
    if (getUndoManager().canRedo()) {
      getUndoManager().redo();
    }
  }

  /**
   * Enabled when the viewport may be edited and there is an undone edit to redo.
   *
   * @see UpdatableAction#updateEnabledState(AuthorElement2, MessagesOccurrencesFilter)
   */
  @Override
  public void updateEnabledState(AuthorElement2 nodeAtCaret, MessagesOccurrencesFilter messagesFilter) {
    setEnabled(viewport.isEditable() && getUndoManager().canRedo());
  }
}
