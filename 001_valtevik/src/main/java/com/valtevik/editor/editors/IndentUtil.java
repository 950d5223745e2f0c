package com.valtevik.editor.editors;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shifts blocks of lines left and right by one indentation unit and builds indentation units.
 */
public class IndentUtil {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(IndentUtil.class.getName());

  /**
   * Static helpers only.
   */
  private IndentUtil() {
  }

  /**
   * Builds one indentation unit.
   *
   * @param useTabs <code>true</code> for a tab character.
   * @param tabSize The number of spaces when tabs are not used.
   * @param forceSpaces <code>true</code> for spaces even when tabs are used.
   * @return The indentation unit.
   */
  public static String buildIndent(boolean useTabs, int tabSize, boolean forceSpaces) {
    if (useTabs && !forceSpaces) {
      return "\t";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < tabSize; i++) {
      sb.append(' ');
    }
    return sb.toString();
  }

  /**
   * Shifts the lines touched by a selection by one indentation unit. A selection that ends at
   * the start of a line does not touch that line. Shifting left removes a leading tab or up to
   * <code>tabSize</code> leading spaces.
   *
   * @param left <code>true</code> to shift left, <code>false</code> to shift right.
   * @param document The document.
   * @param selection The selection: x is the offset, y the length.
   * @param useTabs <code>true</code> to indent with a tab.
   * @param tabSize The size of an indentation unit in spaces.
   * @param lineDelimiter The line delimiter of the document.
   * @return The start offset of the first line and the end offset of the last line after the
   * shift, or <code>null</code> when nothing changed.
   */
  public static int[] indent(boolean left, IDocument document, Point selection, boolean useTabs,
      int tabSize, String lineDelimiter) {
    if (document == null || selection == null) {
      return null;
    }
    try {
      int firstLine = document.getLineOfOffset(selection.x);
      int end = selection.x + selection.y;
      int lastLine = document.getLineOfOffset(end);
      if (lastLine > firstLine && document.getLineOffset(lastLine) == end) {
        lastLine--;
      }
      String unit = buildIndent(useTabs, tabSize, false);
      boolean changed = false;
      // From the last line up, so the offsets of the lines not yet done stay valid.
      for (int line = lastLine; line >= firstLine; line--) {
        IRegion region = document.getLineInformation(line);
        if (left) {
          String text = document.get(region.getOffset(), region.getLength());
          int remove = 0;
          if (text.startsWith("\t")) {
            remove = 1;
          } else {
            while (remove < tabSize && remove < text.length() && text.charAt(remove) == ' ') {
              remove++;
            }
          }
          if (remove > 0) {
            document.replace(region.getOffset(), remove, "");
            changed = true;
          }
        } else {
          document.replace(region.getOffset(), 0, unit);
          changed = true;
        }
      }
      if (!changed) {
        return null;
      }
      IRegion last = document.getLineInformation(lastLine);
      return new int[] {document.getLineOffset(firstLine), last.getOffset() + last.getLength()};
    } catch (BadLocationException e) {
      log.warn(e.getMessage(), e);
      return null;
    }
  }
}
