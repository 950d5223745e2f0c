/*
 * Document listener that the text editor can mute. It is registered through
 * OxygenBaseEditor.addInhibitableDocumentChangeListener; the editor moves it to the new document
 * when the input changes and detaches it while it changes the document itself.
 */
package com.valtevik.editor.document;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

/**
 * A document listener interested only in the changes made.
 */
public interface DocumentChangeListener extends IDocumentListener {

  /**
   * Nothing to do before a change.
   *
   * @param event The document event.
   */
  @Override
  default void documentAboutToBeChanged(DocumentEvent event) {
  }
}
