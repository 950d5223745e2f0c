package com.valtevik.editor.editors;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.events.VerifyEvent;

import ro.sync.basic.charsequence.CharSequenceUtil;
import ro.sync.contentcompletion.CommentDetector;
import ro.sync.contentcompletion.CommentEditingUtil;
import ro.sync.contentcompletion.token.TokenInfo;
import ro.sync.contentcompletion.token.TokenLocator;

/**
 * Handles auto-edit keys. Provides some common functionality and extension
 * points if necessary.
 */
public abstract class AutoEditKeyHandler implements CommentDetector {

  /**
   * The editor that eventually handles the key event.
   */
  protected OxygenBaseEditor editor;
  /**
   * Used for auto-close terminators behaviour.
   */
  private char lastTypedChar = 0;
  /**
   * <code>true</code> to edit the 'quote' and 'double quote' character.
   */
  private boolean autoCloseQuotes;
  /**
   * <code>true</code> to edit the braces.
   */
  private boolean autoCloseBraces;
  /**
   * <code>true</code> to edit the brackets.
   */
  private boolean autoCloseBrackets;

  /**
   * Constructor.
   * 
   * @param editor The editor that eventually handles the key event.
   * @param autoCloseQuotes <code>true</code> to edit the 'quote' and 'double quote' character.
   * @param autoCloseBraces <code>true</code> to edit the closing braces character.
   * @param autoCloseBrackets <code>true</code> to edit the closing bracket character.
   */
  public AutoEditKeyHandler(OxygenBaseEditor editor, boolean autoCloseQuotes, boolean autoCloseBraces,
      boolean autoCloseBrackets) {
    this.editor = editor;
    this.autoCloseQuotes = autoCloseQuotes;
    this.autoCloseBraces = autoCloseBraces;
    this.autoCloseBrackets = autoCloseBrackets;
  }

  /**
   * Handles a verify key event. The actions are performed according to the syntactic context of the caret.
   * <ul>
   * <li>- the <b><i>ENTER</i></b> key inserts an indented empty line when the caret is between braces or
   * brackets and continues the comment when the caret is inside a comment.</li>
   * <li>- the 'quote' and 'double quote' characters insert a matching quote/double quote or skip over
   * the closing one.</li>
   * <li>- the <b><i>*</i></b> character typed after '/' inserts the end of the comment.</li>
   * <li>- the <b><i>BACKSPACE</i></b> key removes an empty pair of quotes/double quotes.</li>
   * <li>- the opening braces and brackets insert the closing ones, which are skipped over when typed.</li>
   * </ul>
   */
  public void handleVerifyKey(VerifyEvent e) {
    // Avoid intercepting when text is selected: the typed character replaces the selection.
    if (editor.getSelectionRange().y > 0) {
      return;
    }

    // When set, the finally block clears lastTypedChar instead of storing the typed character, so
    // the next identical quote is not taken as a skip over a freshly inserted pair.
    boolean updateLastChar = false;
    final String delim = editor.getDefaultLineDelimiter();

    int caret = editor.getCaretPosition();
    boolean inQuotes = false;
    boolean inDQuotes = false;
    boolean inAnyQuotes = false;
    boolean inComment = false;
    boolean inNonCode = false;
    IDocument doc = editor.getDocument();
    DocumentAdaptor doca = editor.getDocumentAdaptor();

    try {
      // Find the token at the caret position.
      TokenInfo token = TokenLocator.getTokenAt(doca, caret);
      // Stays -1 when no token is found; all context flags then stay false and the caret is
      // treated as plain code.
      int tokenType = -1;
      if (token != null) {
        tokenType = token.getType();
        inDQuotes = isInDoubleQuotedString(tokenType);
        inQuotes = isInSingleQuotedString(tokenType);
        inAnyQuotes = inDQuotes || inQuotes;
        inComment = isInComment(tokenType);
        if (isAutoEditEnabled() && doca.getColumnOfOffset(caret) == token.getColumn()
            && token.getText().startsWith("/*")) {
          // The caret is right before the start of the comment.
          inComment = false;
        }
        inNonCode = isInNonCodeRegion(tokenType);
      }

      switch (e.character) {
        case '\r':
          try {
            // The characters just before and just after the caret, e.g. "{}" for "{|}". At offset
            // 0 or at the document end this throws, the pair handling is skipped, and the comment
            // handling below still runs.
            String pair = doc.get(caret - 1, 2);

            if (((autoCloseBraces && "{}".equals(pair)) || (autoCloseBrackets && "[]".equals(pair)))) {
              if (!inAnyQuotes && !inComment) {
                // Cancels the default newline so the whole replacement is inserted here; with doit
                // false both comment branches below are skipped too.
                e.doit = false;
                IRegion line = doc.getLineInformationOfOffset(caret);
                // The leading whitespace of the current line is reused so both new lines keep the
                // indentation of the line holding the pair.
                CharSequence ws = CharSequenceUtil.getWSCharsAtStart(doc.get(line
                    .getOffset(), line.getLength()));
                try {
                  // Grouped so that a single undo reverts the whole expansion.
                  editor.beginCompoundEdit();

                  // optionally insert a line delimiter before the opening character
                  if (needsNewlineBeforeClose()) {
                    // Inserted at caret - 1, before the opening character; the caret moves by the
                    // delimiter length so it still points between the pair.
                    doc.replace(caret - 1, 0, delim);
                    caret += delim.length();
                  }

                  @SuppressWarnings("StringBufferMayBeStringBuilder")
                  StringBuilder sb = new StringBuilder(delim);

                  // add an indented empty line and move the closing terminator on the next line
                  sb.append(ws);
                  sb.append(editor.buildTab());
                  // The caret lands at the end of the indented empty line. Example: delimiter
                  // "\n", two-space indent and a four-space tab give off = caret + 1 + 2 + 4 =
                  // caret + 7.
                  int off = caret + sb.length();
                  sb.append(delim).append(ws);
                  // With that example "{|}" becomes three lines: "{", six spaces, and "  }", so
                  // the closing character lines up with the original line.
                  doc.replace(caret, 0, sb.toString());

                  // place the caret in the empty, indented line
                  editor.setCaretPosition(off);
                  onPairEnter(pair);
                } finally {
                  editor.endCompoundEdit();
                }
              }
            }
          } catch (BadLocationException ex) {
            // completely ignored
          }

          // Reached only when the pair expansion above did not consume the key.
          if (isAutoEditEnabled()) {
            if (e.doit) {
              if (inComment) {
                // The shared helper decides from the comment text; this handler is passed as its
                // CommentDetector.
                boolean indentNewCommentLine = CommentEditingUtil.shouldContinueComment(doca, caret, this);
                if (indentNewCommentLine) {
                  try {
                    editor.beginCompoundEdit();

                    e.doit = false;
                    int lineNum = doca.getLineOfOffset(caret);
                    String lineContent = doca.getLineText(lineNum).toString();
                    CharSequence prefix = CharSequenceUtil.getWSCharsAtStart(lineContent);

                    @SuppressWarnings("StringBufferMayBeStringBuilder")
                    StringBuilder sb = new StringBuilder(delim);

                    sb.append(prefix);
                    sb.append(" * ");
                    int off = caret + sb.length();
                    sb.append(delim).append(prefix).append(' ');
                    doca.insertString(caret, sb.toString(), null);

                    // place the caret in the empty, indented line
                    editor.setCaretPosition(off);

                    // remove the spaces that follow the inserted text
                    int pos = caret + sb.length();
                    // Strips the spaces after the inserted text, up to the first non-space
                    // character, so the pushed text keeps only the one inserted space of
                    // indentation.
                    char ch = doca.getText(pos, 1).charAt(0);
                    while (' ' == ch) {
                      doca.remove(pos, 1);
                      ch = doca.getText(pos, 1).charAt(0);
                    }
                  } finally {
                    editor.endCompoundEdit();
                  }
                }
              }
            }
            // Runs only if no earlier ENTER handling applied. A '/' just before the caret leaves
            // ENTER to the default handling; at offset 0 getChar fails and the exception is
            // ignored.
            if (e.doit) {
              try {
                if (inComment && doc.getChar(caret - 1) != '/') {
                  // continue the comment on the next line
                  try {
                    editor.beginCompoundEdit();

                    int line = doca.getLineOfOffset(caret);
                    String lineContent = doca.getLineText(line).toString();
                    String prefix = CharSequenceUtil.getWSCharsAtStart(lineContent).toString();

                    int caretPosInLine = doca.getColumnOfOffset(caret);
                    // True when only whitespace precedes the caret on its line.
                    boolean pageEndEmpty = lineContent.substring(0, caretPosInLine).trim().isEmpty();
                    String prefixReplacement;

                    e.doit = false;
                    @SuppressWarnings("StringBufferMayBeStringBuilder")
                    StringBuilder sb = new StringBuilder();
                    int off = caret;
                    if (pageEndEmpty) {
                      // only whitespace before the caret: rebuild the line with a '*' line before it
                      caret = caret - caretPosInLine;
                      int length = lineContent.length();
                      doca.remove(caret, length);
                      // The line without its leading whitespace; the prefix is written back
                      // separately on the new line.
                      prefixReplacement = lineContent.substring(prefix.length(), length);
                      sb.append(prefix);
                      sb.append("* ").append(delim);
                      sb.append(prefix);
                      off = caret + sb.length();
                      sb.append(prefixReplacement);
                    } else {
                      sb.append(delim).append(prefix);
                      if (lineContent.trim().startsWith("*")) {
                        sb.append("* ");
                      } else {
                        // form the new prefix
                        sb.append(" * ");
                      }
                      // place the caret after the inserted prefix
                      off = off + sb.length();
                    }

                    // actual insertion
                    doca.insertString(caret, sb.toString(), null);

                    editor.setCaretPosition(off);
                  } finally {
                    editor.endCompoundEdit();
                  }

                }
              } catch (BadLocationException ex) {
                // completely ignored
              }
            }
          }
          // Consulted only when no handler above consumed the key; the default implementation
          // never swallows.
          if (e.doit) {
            // Maybe we will swallow the ENTER action.
            boolean swallowEnter = shouldSwallowEnter(inDQuotes, inQuotes, inComment, inNonCode);
            if (swallowEnter) {
              e.doit = false;
            }
          }
          break;
        case '{': {
          try {
            if (autoCloseBraces) {
              if (!inComment && !inAnyQuotes) {
                char nextChar = '\0';
                // nextChar stays '\0' when the caret is at the document end, so the pair is
                // inserted there.
                if (caret < doc.getLength()) {
                  nextChar = doc.getChar(caret);
                }
                // A '}' right after the caret leaves the key to the default insertion, with no new
                // pair.
                if (nextChar != '}') {
                  e.doit = false;
                  doc.replace(caret, 0, "{}");

                  // place the cursor in between
                  editor.setCaretPosition(++caret);
                }
              }
            }
          } catch (BadLocationException ex) {
            // be silent
          }
          break;
        }
        case '}': {
          if (autoCloseBraces) {
            // Relies on the previous key having been '{', normally the one that just inserted
            // "{}", so the caret steps over the closing character.
            if (!inComment && !inAnyQuotes && lastTypedChar == '{') {
              // don't insert anything: move forward
              e.doit = false;
              editor.setCaretPosition(editor.getCaretPosition() + 1);
            }
          }
          break;
        }
        case '"':
        case '\'': {
          if (autoCloseQuotes) {
            // Typing the same quote twice in a row, or typing a quote right before the matching
            // closing quote inside a string, skips over instead of inserting. Example: '"' gives
            // "|" between two quotes, and a second '"' moves the caret past the closing one.
            if (lastTypedChar != e.character
                && !isClosingQuoteAt(e.character, inDQuotes, inQuotes, doc, editor.getCaretPosition())) {
              if (!inAnyQuotes && !inComment && !inNonCode && isAutoCloseAllowed(editor, caret)) {
                // the quote does not pair with a former one... do the autocomplete
                try {
                  char nextChar = 0;
                  if (caret < doc.getLength()) {
                    nextChar = doc.getChar(caret);
                  }

                  if (nextChar != e.character) {
                    e.doit = false;
                    // Both quotes are inserted at once and the typed character itself is
                    // cancelled.
                    doc.replace(caret, 0, String.valueOf(e.character) + String.valueOf(e.character));
                    // place the cursor in between, after the event is processed
                    int pos = caret;
                    pos++;
                    final int newCaret = pos;

                    // The caret move is posted to the UI thread to run after this event finishes;
                    // newCaret is the offset between the two quotes.
                    SwtUtil.asyncExec(new Runnable() {
                      @Override
                      public void run() {
                        editor.setCaretPosition(newCaret);
                      }
                    });

                    this.onQuotePairInserted(e.character);
                  }
                } catch (BadLocationException ex) {
                  // no action
                }
              } else {
                // The context forbids auto-closing; lastTypedChar is cleared so a following quote
                // of the same kind is not treated as a skip-over.
                updateLastChar = true;
              }
            } else {
              // The same quote was just typed or the closing quote is adjacent to the position of the caret.
              // Just advance the position of the cursor.
              updateLastChar = true;
              // Prevent the event from propagating to the text editor.
              e.doit = false;

              // At the document end the caret stays put, but the event is still cancelled, so
              // nothing is typed.
              if (caret < doc.getLength()) {
                editor.setCaretPosition(caret + 1);
              }

              // Receives the caret offset after the move.
              this.onQuoteSkipped(e.character, tokenType, doc, editor.getCaretPosition());
            }
          }
          break;
        }
        case '\b': {
          // if inside Strings "| |"
          if (autoCloseQuotes) {
            if (inAnyQuotes && token != null) {
              // Only a complete two-character string token, "" or '', is removed as a pair; any
              // other string content is deleted normally.
              if (!token.isIncomplete()) {
                // to delete a pair of quotes
                if (token.getText().equals("\"\"") || token.getText().equals("''")) {
                  // Cancel DEL
                  e.doit = false;
                  // Removes the characters on both sides of the caret, which is taken to sit
                  // between the two quotes. Any exception is swallowed and the key stays
                  // cancelled.
                  try {
                    // Delete string
                    doc.replace(caret - 1, 2, "");
                  } catch (Exception ex) {
                    // silent
                  }
                }
              }
            }
          }
          break;
        }
        case '*': {
          try {
            if (!inAnyQuotes) {
              // At offset 0, getChar(caret - 1) throws and the key is typed normally.
              if (!inComment && caret <= doc.getLength()) {
                char previous = doc.getChar(caret - 1);
                char c2 = '\0';
                char c3 = '\0';

                if (caret < doc.getLength()) {
                  c2 = doc.getChar(caret);
                }
                if (caret + 1 < doc.getLength()) {
                  c3 = doc.getChar(caret + 1);
                }

                // close the comment opened by '/' unless it is already closed
                if (previous == '/' && (c2 != '*' || c3 != '/')) {
                  e.doit = false;
                  doc.replace(caret, 0, "*  */");
                  editor.setCaretPosition(caret + 2);
                }
              }
            }
          } catch (BadLocationException ex) {
            // no action
          }
          break;
        }
        case '[': {
          try {
            if (autoCloseBrackets) {
              if (!inComment && !inAnyQuotes) {
                char nextChar = '\0';
                if (caret < doc.getLength()) {
                  nextChar = doc.getChar(caret);
                }
                if (nextChar != ']') {
                  e.doit = false;
                  doc.replace(caret, 0, "[]");
                  // place the cursor in between
                  editor.setCaretPosition(++caret);
                }
              }
            }
          } catch (BadLocationException ex) {
            // be silent
          }
          break;
        }
        case ']': {
          if (autoCloseBrackets) {
            if (!inComment && !inAnyQuotes && lastTypedChar == '[') {
              // don't insert anything: move forward
              e.doit = false;
              editor.setCaretPosition(editor.getCaretPosition() + 1);
            }
          }
          break;
        }
      }
    } catch (javax.swing.text.BadLocationException ble) {
      // silent
    } finally {
      // Runs on every path through the try, so lastTypedChar holds the last handled key, or 0
      // after a quote skip or a refused auto-close.
      if (updateLastChar) {
        // Prevent problems with multiple quotations
        lastTypedChar = 0;
      } else {
        lastTypedChar = e.character;
      }
    }
  }

  /**
   * Extension point called after ENTER was pressed between a pair.
   * 
   * @param pair The pair, '{}' or '[]'.
   */
  protected void onPairEnter(String pair) {
  }

  /**
   * Extension point called after a pair of quotes was inserted.
   * 
   * @param close The quote character just inserted.
   */
  protected void onQuotePairInserted(char close) {
  }

  /**
   * Responsible for intercepting ENTER in context.
   * 
   * @param inDQuotes - true if the caret is between double-quotes.
   * @param inQuotes -,,- single-quotes.
   * @param inComment -,,- in a comment.
   * @param inNonCode -,,- non-code region.
   * 
   * @return - true if the ENTER key shall be swallowed (discarded), false otherwise.
   */
  protected boolean shouldSwallowEnter(boolean inDQuotes, boolean inQuotes, boolean inComment, boolean inNonCode) {
    return false;
  }

  /**
   * Whether a line delimiter is inserted before the opening brace or bracket when ENTER is pressed
   * between a {} or [] pair.
   * 
   * @return - true if the line delimiter is needed.
   */
  protected boolean needsNewlineBeforeClose() {
    return false;
  }

  /**
   * Responsible for deactivating auto-close actions in certain cases.
   * 
   * @param editor - OxygenBaseEditor. Provides validation context.
   * @param pos - current caret position.
   * @return - false if an auto-close action is disallowed by the formatting language or context.
   */
  protected boolean isAutoCloseAllowed(OxygenBaseEditor editor, int pos) {
    return true;
  }

  /**
   * Responsible for editor specific implementation of the double-quote evaluation.
   * 
   * @param c - int. Provides location context.
   * @return - true if the location resides in a double-quote {"} context.
   */
  protected boolean isInDoubleQuotedString(int c) {
    return false;
  }

  /**
   * Responsible for editor specific implementation of the single-quote evaluation.
   * 
   * @param c - int. Provides location context.
   * @return - true if the location resides in a single-quote {'} context.
   */
  protected boolean isInSingleQuotedString(int c) {
    return false;
  }

  /**
   * Responsible for editor specific implementation of the non-code evaluation.
   * 
   * @param c - int. Provides location context.
   * @return - true if the location resides in non-parsed code context.
   */
  protected abstract boolean isInNonCodeRegion(int c);

  /**
   * Provides immediate feedback on settings that can be changed while processing keys.
   * 
   * @return - true if the comment related auto-edit actions are enabled.
   */
  protected boolean isAutoEditEnabled() {
    return true;
  }

  /**
   * Checks whether the typed quote is the closing quote found at the caret position.
   *
   * @param ch The character to check.
   * @param inDQuotes - true if the caret is between double-quotes.
   * @param inQuotes -,,- single-quotes.
   * @param caretOffset - the caret's position in the document.
   * @return Whether the character being inserted should "replace" the old one
   *         (instead of a character actually being inserted at that position).
   */
  private static boolean isClosingQuoteAt(
          char ch, boolean inDQuotes, boolean inQuotes, IDocument doc, int caretOffset) {

    boolean replaceChar = false;
    // A caret at the document end has no following character and never counts as a closing quote.
    if (doc.getLength() > caretOffset) {
      try {
        // True only when the character at the caret is the same quote and the caret is already
        // inside a string of that quote kind.
        if (ch == doc.getChar(caretOffset)) {
          switch (ch) {
            case '"':
              replaceChar = inDQuotes;
              break;
            case '\'':
              replaceChar = inQuotes;
              break;
            default:
              break;
          }
        }
      } catch (BadLocationException ble) {
        // silent
      }
    }

    return replaceChar;
  }

  /**
   * Extension point for post-close pair skipping
   *
   * @param closeableChar The character being skipped over.
   * @param tokenType the type of the token at the caret position.
   * @param doc the document being edited.
   * @param caret the offset of the edit point in the document.
   */
  protected void onQuoteSkipped(char closeableChar, int tokenType, IDocument doc, int caret) {
  }
}
