/*
 * Base of the outline pages that text editors give to the Outline view: a content outline page
 * that knows when it was disposed and can be told that the editor input changed.
 */
package com.valtevik.editor.editors.outline;

import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * An outline page of a text editor.
 */
public abstract class EditorOutlinePage extends ContentOutlinePage {

  /**
   * <code>true</code> once disposed.
   */
  private boolean disposed;

  /**
   * @return <code>true</code> once the page was disposed.
   */
  public boolean isDisposed() {
    return disposed;
  }

  /**
   * @return <code>true</code> when the page must be built again before it is shown: once it was
   * disposed.
   */
  public boolean isStale() {
    return isDisposed();
  }

  /**
   * Called when the input of the editor changed; the page shows the new document.
   */
  public abstract void inputChanged();

  @Override
  public void dispose() {
    disposed = true;
    super.dispose();
  }

  /**
   * Shows the document again, as after an input change.
   */
  public void refresh() {
    inputChanged();
  }
}
