/*
 * Closes XML tags while typing: when '>' ends a start tag that the user is typing, the matching
 * end tag is inserted after the caret in the same edit, and the caret stays between the two tags.
 * The caller (a text editor or an embedded source editor) gives access to its document, caret and
 * compound edits through the callbacks, so the insertion undoes in one step.
 */
package com.valtevik.editor.swtutil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.SyntaxDocumentBase;

/**
 * Inserts the end tag when a start tag is closed by typing '>'.
 */
public class TagAutoCloseHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TagAutoCloseHandler.class.getName());

  /**
   * An unfinished start tag at the end of the text: the name and what follows it.
   */
  private static final Pattern OPEN_START_TAG = Pattern.compile("<([A-Za-z_][\\w.:\\-]*)(\\s[^<>]*)?$");

  /**
   * How far back the start of the tag is searched.
   */
  private static final int MAX_TAG_LENGTH = 4096;

  /**
   * What the handler needs from the editor.
   */
  public interface Callbacks {

    /**
     * @return The edited document.
     */
    IDocument getEditedDocument();

    /**
     * @return The syntax document of the edited content.
     */
    SyntaxDocumentBase getSyntaxDocument();

    /**
     * @return The caret offset.
     */
    int getCaret();

    /**
     * @param offset The new caret offset.
     */
    void setCaret(int offset);

    /**
     * Starts an edit that undoes in one step.
     */
    void beginEdit();

    /**
     * Ends the edit started by {@link #beginEdit()}.
     */
    void endEdit();
  }

  /**
   * Static helpers only.
   */
  private TagAutoCloseHandler() {
  }

  /**
   * If the key is '>' and it ends a start tag, inserts "&gt;&lt;/name&gt;" at the caret instead
   * of the key, puts the caret after the '>' and consumes the key.
   *
   * @param event The key event, before the character is inserted.
   * @param callbacks Access to the editor.
   */
  public static void handle(VerifyEvent event, Callbacks callbacks) {
    // Key events carry no range (start and end stay 0), so the selection comes from the widget.
    if (event.character != '>' || !event.doit
        || event.widget instanceof StyledText && ((StyledText) event.widget).getSelectionCount() != 0) {
      return;
    }
    IDocument document = callbacks.getEditedDocument();
    int caret = callbacks.getCaret();
    if (document == null || caret < 0 || caret > document.getLength()) {
      return;
    }
    try {
      int from = Math.max(0, caret - MAX_TAG_LENGTH);
      String before = document.get(from, caret - from);
      String name = getOpenStartTagName(before);
      if (name != null) {
        callbacks.beginEdit();
        try {
          document.replace(caret, 0, "></" + name + ">");
        } finally {
          callbacks.endEdit();
        }
        callbacks.setCaret(caret + 1);
        event.doit = false;
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * @param before The text before the caret.
   * @return The name of the start tag that the text ends inside of, or <code>null</code> if it
   *         does not end inside a start tag, ends inside an attribute value or after a '/'.
   */
  static String getOpenStartTagName(String before) {
    int lt = before.lastIndexOf('<');
    if (lt == -1) {
      return null;
    }
    String tag = before.substring(lt);
    Matcher matcher = OPEN_START_TAG.matcher(tag);
    if (!matcher.matches() || tag.endsWith("/")) {
      return null;
    }
    // An odd number of quotes means the '>' goes into an attribute value.
    if (count(tag, '"') % 2 != 0 || count(tag, '\'') % 2 != 0) {
      return null;
    }
    return matcher.group(1);
  }

  /**
   * @param text A text.
   * @param c A character.
   * @return How many times the character is in the text.
   */
  private static int count(String text, char c) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == c) {
        count++;
      }
    }
    return count;
  }
}
