/*
 * The SWT component a diagram is painted on: a host canvas of a visual editor page, which knows
 * whether a drag started in it is still in progress.
 */
package com.valtevik.editor.editors.xsd.diagram;

import com.valtevik.editor.editors.xsd.canvas.HostComponent;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas that hosts a diagram.
 */
public abstract class DiagramComponent extends HostComponent {

  /**
   * @param parent The parent composite.
   * @param style The SWT style.
   */
  protected DiagramComponent(Composite parent, int style) {
    super(parent, style);
  }
}
