/*
 * Base class of the plug-in's JFace dialogs. It gives subclasses the translator field messages,
 * titles the shell with the translation of the subclass's title key, chooses whether the shell is
 * resizable and modal, and opens the subclass's help page when the user asks for help (F1).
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
import ro.sync.ui.application.HelpPageProvider;

/**
 * Base dialog: translated title, help page, resizable and modal flags.
 */
public abstract class BaseDialog extends Dialog implements HelpPageProvider {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BaseDialog.class.getName());

  /**
   * The help page id that means "this dialog has no help page".
   */
  private static final String NO_HELP_PAGE_ID = "no_help_page_id";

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
  public BaseDialog(Shell parentShell) {
    this(parentShell, true, true);
  }

  /**
   * Creates the dialog.
   *
   * @param parentShell The parent shell.
   * @param resizable <code>true</code> if the user may resize the dialog.
   * @param modal <code>true</code> if the dialog blocks its parent window while it is open.
   */
  public BaseDialog(Shell parentShell, boolean resizable, boolean modal) {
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
   * Titles the shell with the translated title key and listens for help requests.
   *
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    String titleKey = getTitleKey();
    if (titleKey != null) {
      newShell.setText(messages.getString(titleKey));
    }
    newShell.addHelpListener(e -> showHelp());
  }

  /**
   * Shows the dialog's help page in the workbench help, if it has one.
   */
  protected void showHelp() {
    String helpPageID = getHelpPageID();
    if (helpPageID != null && !NO_HELP_PAGE_ID.equals(helpPageID)
        && PlatformUI.isWorkbenchRunning()) {
      logger.debug("Show help page " + helpPageID);
      PlatformUI.getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_PREFIX + helpPageID);
    }
  }

  /**
   * @return The key of the dialog's title, translated with {@link #messages}.
   */
  protected abstract String getTitleKey();

  /**
   * @return The id of the dialog's help page, or "no_help_page_id" if it has none.
   */
  @Override
  public abstract String getHelpPageID();
}
