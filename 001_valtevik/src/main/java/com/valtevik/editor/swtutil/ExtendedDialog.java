/*
 * Base of the plug-in's JFace dialogs that name their help topic by a title rather than a help
 * page id. Everything else (the translator field messages, the resizable and modal flags, the
 * help listener) comes from BaseDialog; these dialogs title their shells themselves.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.swt.widgets.Shell;

/**
 * Dialog with a help topic named by a title.
 */
public abstract class ExtendedDialog extends BaseDialog {

  /**
   * Creates a resizable, modal dialog.
   *
   * @param parentShell The parent shell.
   */
  public ExtendedDialog(Shell parentShell) {
    super(parentShell);
  }

  /**
   * Creates the dialog.
   *
   * @param parentShell The parent shell.
   * @param resizable <code>true</code> if the user may resize the dialog.
   * @param modal <code>true</code> if the dialog blocks its parent window while it is open.
   */
  public ExtendedDialog(Shell parentShell, boolean resizable, boolean modal) {
    super(parentShell, resizable, modal);
  }

  /**
   * @return <code>null</code>: these dialogs set their shell's title themselves.
   */
  @Override
  protected String getTitleKey() {
    return null;
  }

  /**
   * @return The help topic title, which serves as the help page id.
   */
  @Override
  public String getHelpPageID() {
    return getHelpTitle();
  }

  /**
   * @return The title of the dialog's help topic, or <code>null</code> if it has none.
   */
  protected abstract String getHelpTitle();
}
