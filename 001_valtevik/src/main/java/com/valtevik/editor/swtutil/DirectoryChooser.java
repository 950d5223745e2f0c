/*
 * The plug-in's directory chooser: the platform directory dialog, opened by the callers that let
 * the user browse for a local directory.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Directory dialog of the plug-in.
 */
public class DirectoryChooser extends DirectoryDialog {

  /**
   * Constructor.
   *
   * @param parent The parent shell.
   * @param style The SWT style of the dialog.
   */
  public DirectoryChooser(Shell parent, int style) {
    super(parent, style);
  }

  /**
   * Allows this subclass of an SWT dialog.
   *
   * @see org.eclipse.swt.widgets.Dialog#checkSubclass()
   */
  @Override
  protected void checkSubclass() {
    // Subclassing is allowed: the platform dialog is used as it is.
  }
}
