/*
 * Keeps an XML text editor and its outline in step: finds the text range of an outline item and
 * selects it in the editor, either the start tag only or the whole element up to the end of its
 * matching end tag.
 */
package com.valtevik.editor.editors.outline;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.OxygenBaseEditor;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.outline.ITokenItem;

/**
 * Selects the text of outline items in the editor.
 */
public final class OutlineEditorSync {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutlineEditorSync.class.getName());

  /**
   * No instances.
   */
  private OutlineEditorSync() {
  }

  /**
   * @param document The document of the item.
   * @param item An item of the live tree (line and column 0-based).
   * @return The offset where the item starts.
   * @throws BadLocationException When the item is outside the document.
   */
  public static int getStartOffset(DocumentAdaptor document, ITokenItem item) throws BadLocationException {
    return document.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
  }

  /**
   * @param document The document of the item.
   * @param item An item of the live tree.
   * @return The offset just after the item's element: after its matching end tag when it has one,
   * else after the item itself.
   * @throws BadLocationException When the item is outside the document.
   */
  public static int getEndOffset(DocumentAdaptor document, ITokenItem item) throws BadLocationException {
    ITokenItem last = item;
    if (item.isStart() && item.getMatchingTokenItem() != null) {
      last = item.getMatchingTokenItem();
    }
    return getStartOffset(document, last) + last.getLength();
  }

  /**
   * Selects an item in the editor.
   *
   * @param editor The editor.
   * @param item The outline item, may be null (nothing is done).
   * @param wholeElement <code>true</code> to select the whole element, <code>false</code> for the
   * item (start tag) only.
   */
  public static void selectItem(OxygenBaseEditor editor, ITokenItem item, boolean wholeElement) {
    if (editor == null || item == null || editor.getDocumentAdaptor() == null) {
      return;
    }
    DocumentAdaptor document = editor.getDocumentAdaptor();
    try {
      int start = getStartOffset(document, item);
      int end = wholeElement ? getEndOffset(document, item) : start + item.getLength();
      editor.selectAndReveal(start, Math.max(0, end - start));
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }
}
