/*
 * Paints, over the items of the Author outline, a frame around the node that is fully selected in
 * the editor, so it stays visible when the tree's own selection differs.
 */
package com.valtevik.editor.editors.author.outline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import ro.sync.ecss.component.AuthorViewport;

/**
 * Paints the frame of the node selected in the editor.
 */
public class OutlinePaintItemListener implements Listener {

  /**
   * The editor viewport.
   */
  private final AuthorViewport viewport;

  /**
   * @param viewport The editor viewport.
   */
  public OutlinePaintItemListener(AuthorViewport viewport) {
    this.viewport = viewport;
  }

  @Override
  public void handleEvent(Event event) {
    if (event.type != SWT.PaintItem || event.item == null || viewport == null) {
      return;
    }
    Object node = event.item.getData();
    if (node != null && node == viewport.getFullySelectedNode()) {
      Rectangle bounds = ((org.eclipse.swt.widgets.TreeItem) event.item).getBounds(event.index);
      event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_SELECTION));
      event.gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
    }
  }
}
