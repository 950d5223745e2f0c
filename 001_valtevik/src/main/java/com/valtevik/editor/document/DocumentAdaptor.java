/*
 * Gives the core library's view of a text document (lines numbered from 1, Swing style
 * javax.swing.text.BadLocationException, insertString/remove/getText) over the Eclipse document of
 * a text editor. Every change goes to the Eclipse document, so the editor's undo, listeners and
 * annotations follow it. merge replaces the whole content with a new text by changing only the
 * range that differs, so the caret, markers and folds outside that range stay where they were;
 * the multi-page editor uses it to bring back the content of another page. The live tree of the
 * tags is kept for the Eclipse document, shared by all its adaptors, and built again after each
 * change of the document.
 */
package com.valtevik.editor.document;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.TextUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.LiveTreeModel;
import ro.sync.syntaxhighlight.marker.TokenMarker;

/**
 * The core library's view of an Eclipse document.
 */
public class DocumentAdaptor extends SyntaxDocumentBase {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocumentAdaptor.class);

  /**
   * The live trees of the Eclipse documents, one for each document, so that the adaptors an editor
   * makes again (after a revert or a Save As) share the tree that the folds and the outline follow.
   */
  private static final Map<IDocument, LiveTreeModel> LIVE_TREES =
      Collections.synchronizedMap(new WeakHashMap<IDocument, LiveTreeModel>());

  /**
   * The Eclipse document, null once disposed.
   */
  private IDocument document;

  /**
   * The token marker of the content type.
   */
  private final TokenMarker tokenMarker;

  /**
   * The live tree of the tags of the document, taken when first asked for.
   */
  private LiveTreeModel liveTreeModel;

  /**
   * While <code>true</code> the owner mutes its document listeners.
   */
  private boolean inhibited = false;

  /**
   * Creates the adaptor.
   *
   * @param document The Eclipse document.
   * @param tokenMarker The token marker of the content type.
   */
  public DocumentAdaptor(IDocument document, TokenMarker tokenMarker) {
    this.document = document;
    this.tokenMarker = tokenMarker;
  }

  /**
   * @return The Eclipse document.
   */
  public IDocument getDocument() {
    return document;
  }

  /**
   * @return The live tree of the tags of the document, kept by the core library.
   */
  public LiveTreeModel getLiveTreeModel() {
    if (liveTreeModel == null) {
      liveTreeModel = document != null
          ? LIVE_TREES.computeIfAbsent(document, DocumentAdaptor::createLiveTree) : new LiveTreeModel();
    }
    return liveTreeModel;
  }

  /**
   * Builds the live tree of a document and builds it again after each change of the document.
   *
   * @param document The Eclipse document.
   * @return The live tree.
   */
  private static LiveTreeModel createLiveTree(IDocument document) {
    final LiveTreeModel model = new LiveTreeModel();
    model.setText(document.get(), 0);
    document.addDocumentListener(new IDocumentListener() {
      @Override
      public void documentAboutToBeChanged(DocumentEvent event) {
        // The tree is built from the changed text.
      }

      @Override
      public void documentChanged(DocumentEvent event) {
        int line = 0;
        try {
          line = event.getDocument().getLineOfOffset(event.getOffset());
        } catch (org.eclipse.jface.text.BadLocationException e) {
          LOG.debug(e.getMessage(), e);
        }
        model.setText(event.getDocument().get(), line);
      }
    });
    return model;
  }

  /**
   * @return The token marker of the content type.
   */
  public TokenMarker getTokenMarker() {
    return tokenMarker;
  }

  /**
   * @return The length of the text.
   */
  public int getLength() {
    return document.getLength();
  }

  /**
   * @param offset The offset of the text.
   * @param length The length of the text.
   * @return The text.
   * @throws BadLocationException If the range is outside the document.
   */
  public String getText(int offset, int length) throws BadLocationException {
    try {
      return document.get(offset, length);
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, offset);
    }
  }

  /**
   * Inserts text.
   *
   * @param offset The offset.
   * @param text The text.
   * @param attributes Not used: the Eclipse document has no attributes.
   * @throws BadLocationException If the offset is outside the document.
   */
  public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
    try {
      document.replace(offset, 0, text);
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, offset);
    }
  }

  /**
   * Removes text.
   *
   * @param offset The offset.
   * @param length The length.
   * @throws BadLocationException If the range is outside the document.
   */
  public void remove(int offset, int length) throws BadLocationException {
    try {
      document.replace(offset, length, "");
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, offset);
    }
  }

  /**
   * Replaces the content with the given text, changing only the range between the common start
   * and the common end of the old and new texts.
   *
   * @param text The new content.
   * @throws BadLocationException If the document changed during the merge.
   */
  public void merge(String text) throws BadLocationException {
    String old = document.get();
    int max = Math.min(old.length(), text.length());
    int start = 0;
    while (start < max && old.charAt(start) == text.charAt(start)) {
      start++;
    }
    int oldEnd = old.length();
    int newEnd = text.length();
    while (oldEnd > start && newEnd > start && old.charAt(oldEnd - 1) == text.charAt(newEnd - 1)) {
      oldEnd--;
      newEnd--;
    }
    if (start == oldEnd && start == newEnd) {
      return;
    }
    try {
      document.replace(start, oldEnd - start, text.substring(start, newEnd));
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, start);
    }
  }

  /**
   * @param offset An offset.
   * @return The number of its line, from 1.
   * @throws BadLocationException If the offset is outside the document.
   */
  public int getLineOfOffset(int offset) throws BadLocationException {
    try {
      return document.getLineOfOffset(offset) + 1;
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, offset);
    }
  }

  /**
   * @param offset An offset.
   * @return Its column, the distance from the start of its line.
   * @throws BadLocationException If the offset is outside the document.
   */
  public int getColumnOfOffset(int offset) throws BadLocationException {
    try {
      return offset - document.getLineOffset(document.getLineOfOffset(offset));
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, offset);
    }
  }

  /**
   * @param line A line number, from 1.
   * @return The offset of its first character.
   * @throws BadLocationException If there is no such line.
   */
  public int getOffsetOfLineStart(int line) throws BadLocationException {
    try {
      return document.getLineOffset(line - 1);
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, line);
    }
  }

  /**
   * @param line A line number, from 1.
   * @return The offset after its last character, before the line delimiter.
   * @throws BadLocationException If there is no such line.
   */
  public int getOffsetOfLineEnd(int line) throws BadLocationException {
    try {
      org.eclipse.jface.text.IRegion region = document.getLineInformation(line - 1);
      return region.getOffset() + region.getLength();
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, line);
    }
  }

  /**
   * @param line A line number, from 1.
   * @return The text of the line, without its delimiter.
   * @throws BadLocationException If there is no such line.
   */
  public CharSequence getLineText(int line) throws BadLocationException {
    try {
      org.eclipse.jface.text.IRegion region = document.getLineInformation(line - 1);
      return document.get(region.getOffset(), region.getLength());
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw bad(e, line);
    }
  }

  /**
   * @return The line delimiter used by the document.
   */
  public String getDefaultLineDelimiter() {
    return TextUtilities.getDefaultLineDelimiter(document);
  }

  /**
   * @param inhibited <code>true</code> while the owner mutes its document listeners.
   */
  public void setInhibited(boolean inhibited) {
    this.inhibited = inhibited;
  }

  /**
   * @return <code>true</code> while the owner mutes its document listeners.
   */
  public boolean isInhibited() {
    return inhibited;
  }

  /**
   * Drops the document; the adaptor is not used afterwards.
   */
  public void dispose() {
    LOG.debug("Adaptor disposed");
    document = null;
  }

  /**
   * @param e The Eclipse exception.
   * @param position The offset or line asked for.
   * @return The Swing exception the core library expects.
   */
  private static BadLocationException bad(org.eclipse.jface.text.BadLocationException e, int position) {
    BadLocationException swing = new BadLocationException(e.getMessage(), position);
    swing.initCause(e);
    return swing;
  }
}
