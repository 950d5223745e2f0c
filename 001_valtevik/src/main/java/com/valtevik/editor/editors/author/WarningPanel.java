/*
 * A strip that shows a warning above a view's content: the warning icon of the platform and one
 * line of text. The view decides when it is shown (SwtUtil.setVisible hides it and takes no room).
 */
package com.valtevik.editor.editors.author;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A warning strip: icon and message.
 */
public class WarningPanel extends Composite {

  /**
   * The label with the message.
   */
  private final Label messageLabel;

  /**
   * @param parent The parent, with a grid layout.
   */
  public WarningPanel(Composite parent) {
    super(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 2;
    setLayout(layout);
    Label icon = new Label(this, SWT.NONE);
    icon.setImage(getDisplay().getSystemImage(SWT.ICON_WARNING));
    messageLabel = new Label(this, SWT.WRAP);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  /**
   * @param message The message shown, null for none.
   */
  public void setMessage(String message) {
    messageLabel.setText(message != null ? message : "");
    messageLabel.setToolTipText(message);
    layout(true);
  }
}
