/*
 * Shows a token of the outline (token tree) in its text editor: the caret goes to the start of the
 * token, and the token is selected if asked.
 */
package com.valtevik.editor.editors.select;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import javax.swing.text.BadLocationException;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.ITokenItem;

/**
 * Selects tokens in text editors.
 */
public final class TokenSelector {

  /**
   * Static helper.
   */
  private TokenSelector() {
  }

  /**
   * @param editor The editor.
   * @param tokenItem The token.
   * @param select <code>true</code> to select the token, <code>false</code> to only move the caret.
   * @throws BadLocationException If the token lies outside the document.
   */
  public static void selectToken(AbstractXMLTextEditor editor, ITokenItem tokenItem, boolean select)
      throws BadLocationException {
    SyntaxDocumentBase document = editor.getDocumentAdaptor();
    if (document != null) {
      // Token lines are 0-based; the document's line starts are 1-based.
      int offset = document.getOffsetOfLineStart(tokenItem.getLine() + 1) + tokenItem.getColumn();
      editor.selectAndReveal(offset, select ? tokenItem.getLength() : 0);
    }
  }
}
