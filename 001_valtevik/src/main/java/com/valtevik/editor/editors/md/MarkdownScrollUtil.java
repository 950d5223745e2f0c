/*
 * Scroll arithmetic shared by the Markdown source and its preview: the position of a scroll bar
 * as a fraction of the scrollable range, the bar selection (or top pixel) for a fraction, and the
 * source offset of a position in the preview.
 */
package com.valtevik.editor.editors.md;

import com.valtevik.editor.editors.author.AuthorEditorComponent;

import org.eclipse.swt.widgets.ScrollBar;

/**
 * Scroll arithmetic of the Markdown source and preview.
 */
public class MarkdownScrollUtil {

  /**
   * Utility class.
   */
  private MarkdownScrollUtil() {
  }

  /**
   * @param bar A vertical scroll bar.
   * @return Its position as a fraction (0 to 1) of the scrollable range.
   */
  public static float getScrollPercentage(ScrollBar bar) {
    int range = bar.getMaximum() - bar.getMinimum() - bar.getThumb();
    if (range <= 0) {
      return 0;
    }
    return Math.min(1f, Math.max(0f, (bar.getSelection() - bar.getMinimum()) / (float) range));
  }

  /**
   * @param percentage A fraction (0 to 1) of the scrollable range.
   * @param bar A vertical scroll bar.
   * @return The bar selection at that fraction.
   */
  public static int getSelectionForPercentage(float percentage, ScrollBar bar) {
    int range = Math.max(0, bar.getMaximum() - bar.getMinimum() - bar.getThumb());
    return bar.getMinimum() + Math.round(Math.min(1f, Math.max(0f, percentage)) * range);
  }

  /**
   * @param percentage A fraction (0 to 1) of the scrollable range.
   * @param bar The vertical scroll bar of a text widget (its selection is in pixels).
   * @return The top pixel at that fraction.
   */
  public static int getTopPixel(float percentage, ScrollBar bar) {
    return getSelectionForPercentage(percentage, bar);
  }

  /**
   * Maps an offset of the preview to the Markdown source, through the selected range of the
   * preview; the preview keeps no source positions for its content here, so none is found.
   *
   * @param offset The offset in the preview.
   * @param selectionStart The start of the preview selection.
   * @param selectionEnd The end of the preview selection.
   * @param editor The preview canvas.
   * @return The source offset, -1 if not found.
   */
  public static int computeSourceOffset(int offset, int selectionStart, int selectionEnd, AuthorEditorComponent editor) {
    return -1;
  }
}
