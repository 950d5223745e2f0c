/*
 * Paste of a visual editor viewport: the text on the system clipboard replaces the selection, or
 * is inserted at the caret.
 */
package com.valtevik.editor.editors.author.actions.edit;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.author.actions.UpdatableAction;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.MessagesOccurrencesFilter;

/**
 * Pastes the clipboard text into a viewport.
 */
public class PasteAction extends AbstractSchemaAction implements UpdatableAction {

  /**
   * The viewport.
   */
  private final AuthorViewport viewport;

  /**
   * The handler that would convert pasted content for the document type, null for none.
   */
  private final Object pasteHandler;

  /**
   * The page context of the paste, null for none.
   */
  private final Object pageContext;

  /**
   * Constructor.
   *
   * @param viewport The viewport.
   * @param pasteHandler The handler that converts pasted content, null for none.
   * @param pageContext The page context of the paste, null for none.
   */
  public PasteAction(AuthorViewport viewport, Object pasteHandler, Object pageContext) {
    super("Paste", "Author", true);
    this.viewport = viewport;
    this.pasteHandler = pasteHandler;
    this.pageContext = pageContext;
  }

  /**
   * @return The text on the clipboard, null when there is none.
   */
  private static String getClipboardText() {
    Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
    Clipboard clipboard = new Clipboard(display);
    try {
      return (String) clipboard.getContents(TextTransfer.getInstance());
    } finally {
      clipboard.dispose();
    }
  }

  /**
   * @see com.valtevik.editor.AbstractSchemaAction#performAction()
   */
  @Override
  protected void performAction() {
    String text = getClipboardText();
    if (text == null || text.isEmpty()) {
      return;
    }
    int start = viewport.getSelectionStart();
    int end = viewport.getSelectionEnd();
    if (start != end) {
      viewport.getController().delete(start, end);
    }
    viewport.getController().insertText(start, text);
    viewport.moveTo(start + text.length());
  }

  /**
   * Enabled when the viewport may be edited.
   *
   * @see UpdatableAction#updateEnabledState(AuthorElement2, MessagesOccurrencesFilter)
   */
  @Override
  public void updateEnabledState(AuthorElement2 nodeAtCaret, MessagesOccurrencesFilter messagesFilter) {
    setEnabled(viewport.isEditable());
  }
}
