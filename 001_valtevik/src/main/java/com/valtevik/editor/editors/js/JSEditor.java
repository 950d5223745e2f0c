/*
 * The base of the text editors for script-like languages with braces, brackets and quotes (the
 * JSON text page). It hands the typed keys that the base editor lets through to the auto-edit key
 * handler that the subclass creates, so typed braces, brackets and quotes are closed and Enter
 * between a pair indents, and it runs the format and indent command by replacing the document
 * text with the subclass's formatted content.
 */
package com.valtevik.editor.editors.js;

import com.valtevik.editor.editors.AutoEditKeyHandler;
import com.valtevik.editor.editors.ValidationBaseEditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.xmleditor.prettyprint.PrettyPrintException;

/**
 * Base of the validating text editors of script-like languages.
 */
public abstract class JSEditor extends ValidationBaseEditor {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(JSEditor.class.getName());

  /**
   * The auto-edit key handler installed on the text widget, null before the part control exists.
   */
  private AutoEditKeyHandler autoEditKeyHandler;

  /**
   * Creates the part control and the subclass's auto-edit key handler.
   *
   * @see com.valtevik.editor.editors.ValidationBaseEditor#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite composite) {
    super.createPartControl(composite);
    autoEditKeyHandler = createOutlineProvider();
  }

  /**
   * Hands a typed key to the auto-edit key handler once the base editor's key handling let it
   * through (a licensed, editable editor), as the other editors' key interceptors are.
   *
   * @see com.valtevik.editor.editors.OxygenBaseEditor#preVerifyEvent(org.eclipse.swt.events.VerifyEvent)
   */
  @Override
  protected void preVerifyEvent(VerifyEvent event) {
    super.preVerifyEvent(event);
    if (event.doit && autoEditKeyHandler != null) {
      autoEditKeyHandler.handleVerifyKey(event);
    }
  }

  /**
   * @return The handler of the auto-edit keys of the language, or <code>null</code> for none.
   */
  protected abstract AutoEditKeyHandler createOutlineProvider();

  /**
   * @return The formatted content of the document.
   * @throws PrettyPrintException If the content cannot be formatted.
   */
  protected abstract String prettyPrintContent() throws PrettyPrintException;

  /**
   * Replaces the document text with the formatted content, as one undoable edit. A failure is
   * shown in the status line and in an error message; the document is then left as it was.
   */
  @Override
  protected void prettyPrintImpl() {
    try {
      String formatted = prettyPrintContent();
      IDocument document = getDocument();
      if (formatted != null && document != null && !formatted.equals(document.get())) {
        int caret = getCaretPosition();
        beginCompoundEdit();
        try {
          document.replace(0, document.getLength(), formatted);
        } finally {
          endCompoundEdit();
        }
        setCaretPosition(Math.min(caret, document.getLength()));
      }
    } catch (PrettyPrintException | BadLocationException e) {
      logger.debug(e.getMessage(), e);
      setStatus(new EditorStatus(messages.getString("Pretty_print_tooltip") + " - " + messages.getString("Failed"), true, 2));
      if (ErrorMessenger.getInstance() != null) {
        ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
      }
    }
  }
}
