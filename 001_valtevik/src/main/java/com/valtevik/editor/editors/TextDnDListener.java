/*
 * A drop listener that a document type gives for the text page: it is bound to the text widget,
 * the document and the system ID of the editor before it receives the drop events.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DropTargetListener;

/**
 * A drop listener of a document type for the text page.
 */
public interface TextDnDListener extends DropTargetListener {

  /**
   * Binds the listener to an editor.
   *
   * @param text The text widget.
   * @param document The document.
   * @param systemId The system ID of the document.
   */
  void init(StyledText text, IDocument document, String systemId);
}
