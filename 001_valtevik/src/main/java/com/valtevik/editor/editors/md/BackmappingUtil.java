/*
 * Picks the source line that the Markdown preview should show at its top: the first line visible
 * in the source viewer, counted from 1 as the preview's back mapping counts them.
 */
package com.valtevik.editor.editors.md;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyledText;

import ro.sync.document.SyntaxDocumentBase;

/**
 * Maps the scroll state of the Markdown source to a line for the preview.
 */
public class BackmappingUtil {

  /**
   * Utility class.
   */
  private BackmappingUtil() {
  }

  /**
   * @param viewer The source viewer.
   * @param document The source document.
   * @return The first visible line of the source (from 1), or -1 when there is none.
   */
  public static int getLineForBackmapping(ISourceViewer viewer, SyntaxDocumentBase document) {
    if (viewer == null || document == null) {
      return -1;
    }
    StyledText text = viewer.getTextWidget();
    if (text == null || text.isDisposed() || text.getLineCount() == 0) {
      return -1;
    }
    return text.getTopIndex() + 1;
  }
}
