/*
 * Base of the canvases that host a visual editor page (the Author view, the grid, the schema
 * design diagram). Besides painting, the page hosting it asks it to accept the drops that the
 * text page accepts: the text page's own drop listener is installed on the canvas, so files and
 * text dropped on the visual page are handled as on the text page.
 */
package com.valtevik.editor.editors.xsd.canvas;

import com.valtevik.editor.swtutil.SmartScrollableCanvas;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A canvas that hosts a visual editor page.
 */
public abstract class HostComponent extends SmartScrollableCanvas {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(HostComponent.class.getName());

  /**
   * The drop target of the canvas, created with the first installed listener.
   */
  private DropTarget dropTarget;

  /**
   * @param parent The parent composite.
   * @param style The SWT style.
   */
  protected HostComponent(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * Makes the canvas accept dropped files and text and hands the drops to a listener.
   *
   * @param listener The listener, usually the text page's own; nothing is installed when null.
   */
  public void installDropTargetListener(DropTargetListener listener) {
    if (listener == null || isDisposed()) {
      return;
    }
    if (dropTarget == null) {
      dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
      dropTarget.setTransfer(new Transfer[] {FileTransfer.getInstance(), TextTransfer.getInstance()});
    }
    dropTarget.addDropListener(listener);
    logger.debug("Drop listener installed on {}", this);
  }
}
