// Stand-in for the absent core library: finds the bracket that matches the one next to an offset.
package ro.sync.exml.editor;

import javax.swing.text.BadLocationException;

import ro.sync.document.SyntaxDocumentBase;

/**
 * Finds the bracket that matches the one next to an offset and asks subclasses to highlight it.
 */
public abstract class BracketMatcher {

  /**
   * The opening brackets, in the order of {@link #CLOSING}.
   */
  private static final String OPENING = "([{";

  /**
   * The closing brackets.
   */
  private static final String CLOSING = ")]}";

  /**
   * The document.
   */
  private final SyntaxDocumentBase document;

  /**
   * @param document The document.
   */
  public BracketMatcher(SyntaxDocumentBase document) {
    this.document = document;
  }

  /**
   * Removes the previous highlights.
   */
  protected abstract void clearBracketHighlights();

  /**
   * @param offset The offset of the matching bracket.
   * @param partner The matching bracket.
   * @throws BadLocationException If the offset is outside the document.
   */
  protected abstract void highlightBracket(int offset, char partner) throws BadLocationException;

  /**
   * Clears the previous highlights, then, when the character before the offset (or else the one
   * at it) is a bracket, finds its partner, counting nested pairs, and highlights it.
   *
   * @param offset The offset, usually the caret.
   */
  public void findMatchingBracket(int offset) {
    clearBracketHighlights();
    if (document == null) {
      return;
    }
    try {
      String text = document.getText(0, document.getLength());
      int at = -1;
      if (offset > 0 && offset <= text.length() && isBracket(text.charAt(offset - 1))) {
        at = offset - 1;
      } else if (offset >= 0 && offset < text.length() && isBracket(text.charAt(offset))) {
        at = offset;
      }
      if (at == -1) {
        return;
      }
      char ch = text.charAt(at);
      int open = OPENING.indexOf(ch);
      char partner = open >= 0 ? CLOSING.charAt(open) : OPENING.charAt(CLOSING.indexOf(ch));
      int step = open >= 0 ? 1 : -1;
      int depth = 0;
      for (int i = at + step; i >= 0 && i < text.length(); i += step) {
        char c = text.charAt(i);
        if (c == ch) {
          depth++;
        } else if (c == partner) {
          if (depth == 0) {
            highlightBracket(i, partner);
            return;
          }
          depth--;
        }
      }
    } catch (BadLocationException e) {
      // The document changed meanwhile; nothing is highlighted.
    }
  }

  /**
   * @param ch A character.
   * @return <code>true</code> for a round, square or curly bracket.
   */
  private static boolean isBracket(char ch) {
    return OPENING.indexOf(ch) >= 0 || CLOSING.indexOf(ch) >= 0;
  }
}
