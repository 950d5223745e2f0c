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

  /**
   * Told when the editor mutes or unmutes its document listeners while it changes the document
   * itself. Listeners that keep their own muted state override it; the others read the state of
   * the editor's document adaptor.
   *
   * @param inhibited <code>true</code> while muted.
   */
  default void setInhibited(boolean inhibited) {
  }
}
