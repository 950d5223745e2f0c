// Stand-in for the absent core library: helpers over the text of a document and its tokens.
package ro.sync.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.sync.exml.workspace.api.editor.page.text.WSTextEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.xml.TextOperationException;
import ro.sync.outline.ITokenItem;

/**
 * Helpers over the text of a document and its tokens.
 */
public class TextDocumentUtil {

  /**
   * @param document The document.
   * @param token A token of its live tree.
   * @return The offset where the token starts.
   * @throws BadLocationException If the token is outside the document.
   */
  public static int getCaretOffsetForToken(SyntaxDocumentBase document, ITokenItem token)
      throws BadLocationException {
    return document.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn();
  }

  /**
   * @param document The document.
   * @param offset An offset.
   * @return The start tag of the deepest element that holds the offset, or <code>null</code>.
   * @throws BadLocationException If the offset is outside the document.
   */
  public static ITokenItem getElementAt(SyntaxDocumentBase document, int offset) throws BadLocationException {
    return document.getLiveTreeModel().getItemAt(document.getLineOfOffset(offset),
        document.getColumnOfOffset(offset), false);
  }

  /**
   * @param document The document.
   * @param element The start tag of an element.
   * @return The offset after its end tag, or after it if it is empty.
   * @throws BadLocationException If the element is outside the document.
   */
  public static int getOffsetAfterElement(SyntaxDocumentBase document, ITokenItem element)
      throws BadLocationException {
    ITokenItem last = element.getMatchingTokenItem() != null ? element.getMatchingTokenItem() : element;
    return getCaretOffsetForToken(document, last) + last.getLength();
  }

  /**
   * Inserts a fragment in the document of a text page and puts the caret after it.
   *
   * @param page The text page.
   * @param fragment The fragment.
   * @param offset Where it goes.
   * @throws TextOperationException If the offset is outside the document.
   */
  public static void insertXMLFragment(WSTextEditorPage page, String fragment, int offset)
      throws TextOperationException {
    Document document = page.getDocument();
    try {
      document.insertString(offset, fragment, null);
      page.setCaretPosition(offset + fragment.length());
    } catch (BadLocationException e) {
      throw new TextOperationException(e.getMessage(), e);
    }
  }
}
