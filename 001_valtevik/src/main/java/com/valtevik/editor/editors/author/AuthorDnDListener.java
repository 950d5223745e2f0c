/*
 * A drop listener that a framework adds to the Author page through the page API. It is told of
 * the Author access once, before it is installed, and then receives the SWT drop events of the
 * Author canvas.
 */
package com.valtevik.editor.editors.author;

import org.eclipse.swt.dnd.DropTargetListener;

import ro.sync.ecss.extensions.api.AuthorAccess;

/**
 * A framework's drop listener for the Author page.
 */
public interface AuthorDnDListener extends DropTargetListener {

  /**
   * Called once before the listener is installed.
   *
   * @param authorAccess Access to the Author page.
   */
  void init(AuthorAccess authorAccess);
}
