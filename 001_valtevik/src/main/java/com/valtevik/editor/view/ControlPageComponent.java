/*
 * A page component made of a single SWT control, such as the CSS inspector panel that the CSS
 * Inspector page shows for the Author page of the editor.
 */
package com.valtevik.editor.view;

import org.eclipse.swt.widgets.Control;

/**
 * A page component that is one control.
 */
public class ControlPageComponent implements PageComponent {

  /**
   * The control.
   */
  private final Control control;

  /**
   * Constructor.
   *
   * @param control The control shown by the component.
   */
  public ControlPageComponent(Control control) {
    this.control = control;
  }

  /**
   * @see com.valtevik.editor.view.PageComponent#getControl()
   */
  @Override
  public Control getControl() {
    return control;
  }
}
