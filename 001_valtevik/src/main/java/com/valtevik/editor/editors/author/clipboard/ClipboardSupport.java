/*
 * Clipboard operations of the Author page: the selected content of the viewport is put on the
 * system clipboard as text.
 */
package com.valtevik.editor.editors.author.clipboard;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.IAuthorViewport;

/**
 * Clipboard support of the Author page.
 */
public final class ClipboardSupport {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ClipboardSupport.class.getName());

  /**
   * Static methods only.
   */
  private ClipboardSupport() {
  }

  /**
   * Copies the selection of the viewport to the clipboard. Nothing is copied when the selection is
   * empty.
   *
   * @param viewport The viewport.
   * @param cut true when the copy is part of a cut; the removal is done by the caller.
   * @param plainTextOnly true to copy only the text (the only flavour offered here).
   */
  public static void copy(IAuthorViewport viewport, boolean cut, boolean plainTextOnly) {
    String text = viewport.getSelectedText();
    if (text == null || text.isEmpty()) {
      return;
    }
    Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
    Clipboard clipboard = new Clipboard(display);
    try {
      clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
    } catch (RuntimeException e) {
      logger.error(e.getMessage(), e);
    } finally {
      clipboard.dispose();
    }
  }
}
