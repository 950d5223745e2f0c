/*
 * The plug-in's directory chooser: the platform directory dialog, which starts in the directory
 * last chosen with it during the session.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Directory dialog that remembers the last chosen directory.
 */
public class DirectoryChooser extends DirectoryDialog {

  /**
   * The directory last chosen, <code>null</code> before the first choice.
   */
  private static String lastDirectory;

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
   * Opens the dialog in the directory last chosen, unless the caller set a start directory.
   *
   * @return The chosen directory, or <code>null</code> if the dialog was cancelled.
   * @see org.eclipse.swt.widgets.DirectoryDialog#open()
   */
  @Override
  public String open() {
    if (getFilterPath() == null || getFilterPath().isEmpty()) {
      setFilterPath(lastDirectory);
    }
    String chosen = super.open();
    if (chosen != null) {
      lastDirectory = chosen;
    }
    return chosen;
  }

  /**
   * Allows this subclass of an SWT dialog.
   *
   * @see org.eclipse.swt.widgets.Dialog#checkSubclass()
   */
  @Override
  protected void checkSubclass() {
    // Subclassing is allowed: only open is extended.
  }
}
