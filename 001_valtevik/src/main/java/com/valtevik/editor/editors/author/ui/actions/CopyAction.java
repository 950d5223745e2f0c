/*
 * Copy of a visual editor view: the text selected in the viewport goes to the system clipboard.
 */
package com.valtevik.editor.editors.author.ui.actions;

import com.valtevik.editor.AbstractSchemaAction;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

import ro.sync.ecss.component.AuthorViewport;

/**
 * Copies the selection of a visual editor view.
 */
public class CopyAction extends AbstractSchemaAction {

  /**
   * The viewport.
   */
  private final AuthorViewport viewport;

  /**
   * Constructor.
   *
   * @param viewport The viewport.
   * @param editingOnly <code>true</code> if the action is enabled only in editable views.
   */
  public CopyAction(AuthorViewport viewport, boolean editingOnly) {
    super("Copy", "Author", editingOnly);
    this.viewport = viewport;
  }

  /**
   * @see com.valtevik.editor.AbstractSchemaAction#performAction()
   */
  @Override
  public void performAction() {
    String text = viewport.getSelectedText();
    if (text != null && !text.isEmpty()) {
      Clipboard clipboard = new Clipboard(Display.getCurrent());
      try {
        clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
      } finally {
        clipboard.dispose();
      }
    }
  }
}
