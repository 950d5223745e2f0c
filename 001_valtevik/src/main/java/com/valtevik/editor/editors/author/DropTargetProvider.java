/*
 * Gives access to the drop support of the Author canvas, so that listeners can be added to it and
 * removed from it after the page was built.
 */
package com.valtevik.editor.editors.author;

import com.valtevik.editor.editors.DropTargetSupport;

/**
 * Provides the drop support of the Author canvas.
 */
public interface DropTargetProvider {

  /**
   * @return The drop support of the canvas, or null while there is none.
   */
  DropTargetSupport getDropTargetListener();
}
