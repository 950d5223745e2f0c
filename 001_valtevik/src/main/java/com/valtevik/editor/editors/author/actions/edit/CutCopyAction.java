/*
 * Cut or Copy of a visual editor viewport: the selected text goes to the system clipboard and, for
 * Cut, is then removed from the document.
 */
package com.valtevik.editor.editors.author.actions.edit;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.author.actions.UpdatableAction;
import com.valtevik.editor.editors.author.clipboard.ClipboardSupport;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.MessagesOccurrencesFilter;

/**
 * Cuts or copies the selection of a viewport.
 */
public class CutCopyAction extends AbstractSchemaAction implements UpdatableAction {

  /**
   * The viewport.
   */
  private final AuthorViewport viewport;

  /**
   * <code>true</code> for Cut, <code>false</code> for Copy.
   */
  private final boolean cut;

  /**
   * Constructor.
   *
   * @param viewport The viewport.
   * @param cut <code>true</code> for Cut, <code>false</code> for Copy.
   */
  public CutCopyAction(AuthorViewport viewport, boolean cut) {
    super(cut ? "Cut" : "Copy", "Author", cut);
    this.viewport = viewport;
    this.cut = cut;
  }

  /**
   * @see com.valtevik.editor.AbstractSchemaAction#performAction()
   */
  @Override
  protected void performAction() {
    int start = viewport.getSelectionStart();
    int end = viewport.getSelectionEnd();
    if (start == end) {
      return;
    }
    ClipboardSupport.copy(viewport, cut, true);
    if (cut) {
      viewport.getController().delete(start, end);
      viewport.moveTo(start);
    }
  }

  /**
   * Enabled when there is a selection; Cut also needs an editable viewport.
   *
   * @see UpdatableAction#updateEnabledState(AuthorElement2, MessagesOccurrencesFilter)
   */
  @Override
  public void updateEnabledState(AuthorElement2 nodeAtCaret, MessagesOccurrencesFilter messagesFilter) {
    boolean hasSelection = viewport.getSelectionStart() != viewport.getSelectionEnd();
    setEnabled(hasSelection && (!cut || viewport.isEditable()));
  }
}
