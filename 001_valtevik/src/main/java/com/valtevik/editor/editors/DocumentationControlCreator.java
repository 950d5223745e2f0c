package com.valtevik.editor.editors;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates the window that shows the documentation of the content completion proposals and
 * remembers it, so that its colours can follow the options.
 */
public class DocumentationControlCreator implements IInformationControlCreator {

  /**
   * The last window created.
   */
  private IInformationControl informationControl;

  /**
   * @see org.eclipse.jface.text.IInformationControlCreator#createInformationControl(org.eclipse.swt.widgets.Shell)
   */
  @Override
  public IInformationControl createInformationControl(Shell parent) {
    informationControl = new DefaultInformationControl(parent, true);
    return informationControl;
  }

  /**
   * @return The last window created, or <code>null</code> if none was.
   */
  public IInformationControl getInformationControl() {
    return informationControl;
  }
}
