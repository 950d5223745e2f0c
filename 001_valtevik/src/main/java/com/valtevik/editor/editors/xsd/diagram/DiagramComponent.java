/*
 * The SWT component a diagram is painted on: a scrollable canvas that knows whether a drag
 * started in it is still in progress.
 */
package com.valtevik.editor.editors.xsd.diagram;

import com.valtevik.editor.swtutil.SmartScrollableCanvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas that hosts a diagram.
 */
public abstract class DiagramComponent extends SmartScrollableCanvas {

  /**
   * true while a drag that started in this diagram is in progress; the drag source listener
   * clears it when the drag finishes.
   */
  public boolean dragInProgress;

  /**
   * @param parent The parent composite.
   * @param style The SWT style.
   */
  protected DiagramComponent(Composite parent, int style) {
    super(parent, style);
  }
}
