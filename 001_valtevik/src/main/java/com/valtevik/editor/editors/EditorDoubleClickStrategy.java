/*
 * Double click in the plug-in's text editors: selects the word under the mouse, where a word is
 * made of letters, digits and the name characters of XML ('_', '-', '.', ':'), so that a double
 * click on an element or attribute name selects the whole qualified name.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Selects the XML name under the mouse on a double click.
 */
public class EditorDoubleClickStrategy implements ITextDoubleClickStrategy {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EditorDoubleClickStrategy.class);

  /**
   * The editor, may be null.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor, may be null.
   */
  public EditorDoubleClickStrategy(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * Selects the word around the clicked offset.
   *
   * @param viewer The viewer.
   */
  @Override
  public void doubleClicked(ITextViewer viewer) {
    int offset = viewer.getSelectedRange().x;
    IDocument document = viewer.getDocument();
    if (offset < 0 || document == null) {
      return;
    }
    try {
      int start = offset;
      while (start > 0 && isNameChar(document.getChar(start - 1))) {
        start--;
      }
      int end = offset;
      while (end < document.getLength() && isNameChar(document.getChar(end))) {
        end++;
      }
      if (end > start) {
        viewer.setSelectedRange(start, end - start);
      }
    } catch (BadLocationException e) {
      LOG.debug(e.getMessage(), e);
    }
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it can be part of an XML name.
   */
  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
  }

  /**
   * @return The editor, may be null.
   */
  public OxygenBaseEditor getEditor() {
    return editor;
  }
}
