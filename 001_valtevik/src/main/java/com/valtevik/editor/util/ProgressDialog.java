/*
 * Progress dialog for operations that report their end through a monitor: finishedRun may be
 * called from the UI thread once the operation is done, and closes the dialog if it is still open.
 */
package com.valtevik.editor.util;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress monitor dialog whose end can be signalled by the running operation.
 */
public class ProgressDialog extends ProgressMonitorDialog {

  /**
   * Constructor.
   *
   * @param parent The parent shell.
   */
  public ProgressDialog(Shell parent) {
    super(parent);
  }

  /**
   * Closes the dialog, if it is still open.
   */
  @Override
  public void finishedRun() {
    if (getShell() != null && !getShell().isDisposed()) {
      super.finishedRun();
    }
  }
}
