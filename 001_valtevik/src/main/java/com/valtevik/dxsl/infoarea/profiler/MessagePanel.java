/*
 * A panel that shows only a message, wrapped to the panel's width. The profiler views put it in
 * front of their tree when the profiled run ended with errors.
 */
package com.valtevik.dxsl.infoarea.profiler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Panel showing a message.
 */
public class MessagePanel extends Composite {

  /**
   * Constructor.
   *
   * @param parent The parent composite.
   * @param style The SWT style of the panel.
   * @param message The message to show.
   */
  public MessagePanel(Composite parent, int style, String message) {
    super(parent, style);
    setLayout(new GridLayout(1, false));
    Label label = new Label(this, SWT.WRAP);
    label.setText(message != null ? message : "");
    label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
  }
}
