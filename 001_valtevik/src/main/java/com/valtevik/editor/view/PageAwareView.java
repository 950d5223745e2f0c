/*
 * A view adapter that follows the page shown by a multi-page editor. The editor adds each such
 * adapter it hands out to its page change listeners, tells it the current page, and removes it
 * again when the adapter's widget is disposed.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.xml.PageChangeListener;

import org.eclipse.swt.events.DisposeListener;

/**
 * A view that follows the pages of a multi-page editor.
 */
public interface PageAwareView extends PageChangeListener {

  /**
   * Sets the listener told when the view is disposed.
   *
   * @param listener The dispose listener.
   */
  void setDisposeListener(DisposeListener listener);
}
