// Stand-in for the absent core library: the core's text document, a Swing document with line helpers, over which the syntax support works.
package ro.sync.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;

/**
 * The core's text document: a Swing document with line helpers (lines numbered from 1).
 * Subclasses hold the text.
 */
public abstract class SyntaxDocumentBase extends LineDocumentBase implements Document {

  /**
   * The document properties.
   */
  private final Map<Object, Object> properties = new HashMap<Object, Object>();

  /**
   * The document listeners.
   */
  private final List<DocumentListener> documentListeners = new ArrayList<DocumentListener>();

  /**
   * The undoable edit listeners.
   */
  private final List<UndoableEditListener> undoableEditListeners = new ArrayList<UndoableEditListener>();

  /**
   * @param offset An offset.
   * @return The number of its line, from 1.
   * @throws BadLocationException If the offset is outside the document.
   */
  public abstract int getLineOfOffset(int offset) throws BadLocationException;

  /**
   * @param offset An offset.
   * @return Its distance from the start of its line.
   * @throws BadLocationException If the offset is outside the document.
   */
  public abstract int getColumnOfOffset(int offset) throws BadLocationException;

  /**
   * @param line A line number, from 1.
   * @return The offset of its first character.
   * @throws BadLocationException If there is no such line.
   */
  public abstract int getOffsetOfLineStart(int line) throws BadLocationException;

  /**
   * @param line A line number, from 1.
   * @return The offset after its last character.
   * @throws BadLocationException If there is no such line.
   */
  public abstract int getOffsetOfLineEnd(int line) throws BadLocationException;

  /**
   * @return The token marker of the content type of the document.
   */
  public abstract ro.sync.syntaxhighlight.marker.TokenMarker getTokenMarker();

  /**
   * @see javax.swing.text.Document#getText(int, int, javax.swing.text.Segment)
   */
  @Override
  public void getText(int offset, int length, Segment txt) throws BadLocationException {
    char[] chars = getText(offset, length).toCharArray();
    txt.array = chars;
    txt.offset = 0;
    txt.count = chars.length;
  }

  /**
   * @see javax.swing.text.Document#addDocumentListener(javax.swing.event.DocumentListener)
   */
  @Override
  public void addDocumentListener(DocumentListener listener) {
    documentListeners.add(listener);
  }

  /**
   * @see javax.swing.text.Document#removeDocumentListener(javax.swing.event.DocumentListener)
   */
  @Override
  public void removeDocumentListener(DocumentListener listener) {
    documentListeners.remove(listener);
  }

  /**
   * @see javax.swing.text.Document#addUndoableEditListener(javax.swing.event.UndoableEditListener)
   */
  @Override
  public void addUndoableEditListener(UndoableEditListener listener) {
    undoableEditListeners.add(listener);
  }

  /**
   * @see javax.swing.text.Document#removeUndoableEditListener(javax.swing.event.UndoableEditListener)
   */
  @Override
  public void removeUndoableEditListener(UndoableEditListener listener) {
    undoableEditListeners.remove(listener);
  }

  /**
   * @see javax.swing.text.Document#getProperty(java.lang.Object)
   */
  @Override
  public Object getProperty(Object key) {
    return properties.get(key);
  }

  /**
   * @see javax.swing.text.Document#putProperty(java.lang.Object, java.lang.Object)
   */
  @Override
  public void putProperty(Object key, Object value) {
    properties.put(key, value);
  }

  /**
   * @see javax.swing.text.Document#getStartPosition()
   */
  @Override
  public Position getStartPosition() {
    return () -> 0;
  }

  /**
   * @see javax.swing.text.Document#getEndPosition()
   */
  @Override
  public Position getEndPosition() {
    return () -> getLength();
  }

  /**
   * A position at a fixed offset.
   *
   * @see javax.swing.text.Document#createPosition(int)
   */
  @Override
  public Position createPosition(int offs) throws BadLocationException {
    if (offs < 0 || offs > getLength()) {
      throw new BadLocationException("Offset outside the document", offs);
    }
    return () -> offs;
  }

  /**
   * This document has no element structure.
   *
   * @see javax.swing.text.Document#getRootElements()
   */
  @Override
  public Element[] getRootElements() {
    return new Element[0];
  }

  /**
   * This document has no element structure.
   *
   * @see javax.swing.text.Document#getDefaultRootElement()
   */
  @Override
  public Element getDefaultRootElement() {
    return null;
  }

  /**
   * @see javax.swing.text.Document#render(java.lang.Runnable)
   */
  @Override
  public void render(Runnable r) {
    r.run();
  }
  /**
   * @return The live tree of the tags of the document.
   */
  public ro.sync.outline.LiveTreeModel getLiveTreeModel() {
    if (liveTree == null) {
      liveTree = new ro.sync.outline.LiveTreeModel();
    }
    return liveTree;
  }

  /** The live tree, made when first asked for. */
  private ro.sync.outline.LiveTreeModel liveTree;

  /**
   * @param offset An offset.
   * @return The token of the live tree at the offset, or <code>null</code>.
   * @throws BadLocationException If the offset is outside the document.
   */
  public ro.sync.outline.ITokenItem getLeftTokenItem(int offset) throws BadLocationException {
    return getLiveTreeModel().getTokenItemAt(getLineOfOffset(offset), getColumnOfOffset(offset));
  }

  /**
   * @param offset An offset.
   * @return The token of the live tree that starts at the offset, or <code>null</code>.
   * @throws BadLocationException If the offset is outside the document.
   */
  public ro.sync.outline.ITokenItem getRightStartTokenItem(int offset) throws BadLocationException {
    return getLiveTreeModel().getTokenItemAt(getLineOfOffset(offset), getColumnOfOffset(offset));
  }

  /**
   * @param line The line.
   * @return The text of the line, without its delimiter.
   * @throws BadLocationException If there is no such line.
   */
  public CharSequence getLineText(int line) throws BadLocationException {
    int start = getOffsetOfLineStart(line);
    return getText(start, getOffsetOfLineEnd(line) - start);
  }

  /**
   * @return The line delimiter used by the document.
   */
  public String getDefaultLineDelimiter() {
    return "\n";
  }

  /**
   * @param text A text.
   * @return The text with its line breaks turned into the document's line delimiter.
   */
  public String corectLineDelimiters(String text) {
    return text == null ? null : text.replaceAll("\r\n|\r|\n",
        java.util.regex.Matcher.quoteReplacement(getDefaultLineDelimiter()));
  }

  public int getLeftStartTokenItemOffset(int arg0) {
    return 0;
  }
}
