/*
 * The Attributes workbench view, which the XSD Design page shows beside the schema diagram. The
 * workbench creates it under the ID that AttributesView.getViewID forms from the plug-in ID.
 */
package com.valtevik.editor.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The Attributes view.
 */
public class AttributesWorkbenchView extends ViewPart {

  /**
   * The view contents.
   */
  private Composite contents;

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    contents = new Composite(parent, SWT.NONE);
    contents.setLayout(new FillLayout());
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (contents != null && !contents.isDisposed()) {
      contents.setFocus();
    }
  }
}
