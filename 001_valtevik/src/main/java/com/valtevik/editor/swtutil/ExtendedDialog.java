/*
 * Base of the plug-in's JFace dialogs that name their help topic by a title rather than a help
 * page id. It gives subclasses the translator field messages, chooses whether the shell is
 * resizable and modal, and opens the help topic when the user asks for help (F1).
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Dialog with a help topic named by a title.
 */
public abstract class ExtendedDialog extends Dialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ExtendedDialog.class.getName());

  /**
   * The prefix of the plug-in's help context ids.
   */
  private static final String HELP_CONTEXT_PREFIX = "com.valtevik.editor.";

  /**
   * Translator for the dialog's messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * <code>true</code> if the user may resize the dialog.
   */
  private final boolean resizable;

  /**
   * Creates a resizable, modal dialog.
   *
   * @param parentShell The parent shell.
   */
  public ExtendedDialog(Shell parentShell) {
    this(parentShell, true, true);
  }

  /**
   * Creates the dialog.
   *
   * @param parentShell The parent shell.
   * @param resizable <code>true</code> if the user may resize the dialog.
   * @param modal <code>true</code> if the dialog blocks its parent window while it is open.
   */
  public ExtendedDialog(Shell parentShell, boolean resizable, boolean modal) {
    super(parentShell);
    this.resizable = resizable;
    // The JFace constructor asked isResizable before this field was set, so the style is set here.
    if (resizable) {
      setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
    }
    if (!modal) {
      setShellStyle((getShellStyle() & ~SWT.APPLICATION_MODAL) | SWT.MODELESS);
    }
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#isResizable()
   */
  @Override
  protected boolean isResizable() {
    return resizable;
  }

  /**
   * Listens for help requests on the shell.
   *
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.addHelpListener(e -> showHelp());
  }

  /**
   * Shows the dialog's help topic in the workbench help, if it has one.
   */
  protected void showHelp() {
    String helpTitle = getHelpTitle();
    if (helpTitle != null && PlatformUI.isWorkbenchRunning()) {
      logger.debug("Show help topic " + helpTitle);
      PlatformUI.getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_PREFIX + helpTitle);
    }
  }

  /**
   * @return The title of the dialog's help topic, or <code>null</code> if it has none.
   */
  protected abstract String getHelpTitle();
}
