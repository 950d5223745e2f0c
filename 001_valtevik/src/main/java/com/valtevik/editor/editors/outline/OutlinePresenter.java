/*
 * What shows the outline of a document in the Outline view: a tree (of the text, of the Author
 * page, ...) that is built in a parent composite and disposed with the view.
 */
package com.valtevik.editor.editors.outline;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows the outline of a document.
 */
public interface OutlinePresenter {

  /**
   * Builds the controls of the outline.
   *
   * @param parent The parent composite.
   * @return The top control that was built.
   */
  Control createControl(Composite parent);

  /**
   * Rebuilds the outline from its model.
   */
  void refresh();

  /**
   * Disposes the controls and listeners of the outline.
   */
  void dispose();
}
