/*
 * Handles what is dropped on a visual editor component. The component that owns the drop target
 * asks its handler whether a drop is accepted and hands it the accepted drops.
 */
package com.valtevik.editor.editors;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Handler of the drops on a visual editor component.
 */
public interface DropHandler {

  /**
   * Called while dragging over the component and when the drop happens; the handler sets
   * <code>event.detail</code> to the operation it accepts, or DND.DROP_NONE to refuse.
   *
   * @param event The drop event.
   */
  void dragOver(DropTargetEvent event);

  /**
   * Performs an accepted drop.
   *
   * @param event The drop event.
   */
  void drop(DropTargetEvent event);
}
