/*
 * The find target of the grid page, used by the Find/Replace dialog. It searches the text of
 * the document that the grid shows and remembers the match as the selection. The grid cells are
 * not edited through the dialog, so the target is not editable and Replace stays disabled.
 */
package com.valtevik.editor.editors.grid;

import java.util.Locale;

import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.grid.controller.GridController;
import ro.sync.exml.nodes.GridDocument;

/**
 * Find target over the document shown in the grid.
 */
public class GridFindReplaceTarget implements IFindReplaceTarget {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(GridFindReplaceTarget.class.getName());

  /**
   * The grid controller.
   */
  private final GridController controller;

  /**
   * The grid page.
   */
  private final GridEditorPage page;

  /**
   * The offset of the last match, -1 for none.
   */
  private int selectionOffset = -1;

  /**
   * The length of the last match.
   */
  private int selectionLength;

  /**
   * @param controller The grid controller.
   * @param page The grid page.
   */
  public GridFindReplaceTarget(GridController controller, GridEditorPage page) {
    this.controller = controller;
    this.page = page;
  }

  /**
   * @return The text of the document shown, empty if there is none.
   */
  private String getText() {
    Object root = controller.getModel().getRoot();
    if (root instanceof GridDocument && ((GridDocument) root).getText() != null) {
      return ((GridDocument) root).getText();
    }
    return "";
  }

  @Override
  public boolean canPerformFind() {
    return !getText().isEmpty();
  }

  @Override
  public int findAndSelect(int widgetOffset, String findString, boolean searchForward,
      boolean caseSensitive, boolean wholeWord) {
    String text = getText();
    if (findString == null || findString.isEmpty()) {
      return -1;
    }
    String haystack = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
    String needle = caseSensitive ? findString : findString.toLowerCase(Locale.ROOT);
    int from = widgetOffset;
    if (from < 0) {
      from = searchForward ? 0 : haystack.length();
    }
    int found = -1;
    while (true) {
      found = searchForward ? haystack.indexOf(needle, from) : haystack.lastIndexOf(needle, from);
      if (found < 0 || !wholeWord || isWholeWord(text, found, needle.length())) {
        break;
      }
      from = searchForward ? found + 1 : found - 1;
      if (from < 0) {
        found = -1;
        break;
      }
    }
    if (found >= 0) {
      selectionOffset = found;
      selectionLength = findString.length();
    }
    logger.debug("Find '{}' in grid of {}: {}", findString, page.getPageID(), found);
    return found;
  }

  /**
   * @param text The text.
   * @param offset The start of a match.
   * @param length The length of the match.
   * @return <code>true</code> if no letter or digit touches the match.
   */
  private static boolean isWholeWord(String text, int offset, int length) {
    boolean startOk = offset == 0 || !Character.isLetterOrDigit(text.charAt(offset - 1));
    int end = offset + length;
    boolean endOk = end >= text.length() || !Character.isLetterOrDigit(text.charAt(end));
    return startOk && endOk;
  }

  @Override
  public Point getSelection() {
    return new Point(selectionOffset, selectionOffset >= 0 ? selectionLength : 0);
  }

  @Override
  public String getSelectionText() {
    String text = getText();
    if (selectionOffset >= 0 && selectionOffset + selectionLength <= text.length()) {
      return text.substring(selectionOffset, selectionOffset + selectionLength);
    }
    return "";
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public void replaceSelection(String text) {
    // Not editable: the Find/Replace dialog does not call this.
  }
}
