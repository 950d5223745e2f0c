/*
 * Document listener with empty steps before and after each change. Listeners such as the fold
 * controller's extend it and override the step they need: beforeDocumentChange can still read
 * the text that is about to be removed, afterDocumentChange sees the changed document.
 */
package com.valtevik.editor.document;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

/**
 * A document listener that hands each change to two overridable steps.
 */
public abstract class DocumentChangeAdapter implements IDocumentListener {

  /**
   * Hands the event to {@link #beforeDocumentChange(DocumentEvent)}.
   *
   * @see org.eclipse.jface.text.IDocumentListener#documentAboutToBeChanged(org.eclipse.jface.text.DocumentEvent)
   */
  @Override
  public final void documentAboutToBeChanged(DocumentEvent event) {
    beforeDocumentChange(event);
  }

  /**
   * Hands the event to {@link #afterDocumentChange(DocumentEvent)}.
   *
   * @see org.eclipse.jface.text.IDocumentListener#documentChanged(org.eclipse.jface.text.DocumentEvent)
   */
  @Override
  public final void documentChanged(DocumentEvent event) {
    afterDocumentChange(event);
  }

  /**
   * Called before the document changes. Nothing to do by default.
   *
   * @param event The document event.
   */
  protected void beforeDocumentChange(DocumentEvent event) {
  }

  /**
   * Called after the document changed. Nothing to do by default.
   *
   * @param event The document event.
   */
  public void afterDocumentChange(DocumentEvent event) {
  }
}
