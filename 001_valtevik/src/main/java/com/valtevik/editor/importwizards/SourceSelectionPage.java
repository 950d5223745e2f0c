/*
 * Base of the import wizard pages that choose the source of the imported data (a database table,
 * an Excel sheet). The page is complete when an element is selected. Errors are shown in the
 * page's message area; an error can also offer a help topic in a dialog.
 */
package com.valtevik.editor.importwizards;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Wizard page that chooses the source of an import.
 */
public abstract class SourceSelectionPage extends WizardPage {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SourceSelectionPage.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final Translator translator = TranslationManager.getTranslator();

  /**
   * The element selected as source, <code>null</code> if none.
   */
  protected Object selectedElement;

  /**
   * Constructor.
   *
   * @param title The title of the page, also its name.
   */
  protected SourceSelectionPage(String title) {
    super(title, title, null);
  }

  /**
   * @return <code>true</code> when a source element is selected.
   */
  @Override
  public boolean isPageComplete() {
    return hasValidSelection();
  }

  /**
   * @return <code>true</code> when a source element is selected.
   */
  protected boolean hasValidSelection() {
    return selectedElement != null;
  }

  /**
   * @return The source of the import: the selected element, <code>null</code> if none is
   * selected.
   */
  public Object getImportSource() {
    return selectedElement;
  }

  /**
   * Forgets the selection and the error shown.
   */
  public void reset() {
    selectedElement = null;
    if (getControl() != null && !getControl().isDisposed()) {
      setErrorMessage(null);
    }
  }

  /**
   * Shows the error in the message area of the page.
   *
   * @param ex The error.
   */
  protected void showError(Exception ex) {
    logger.debug(ex.getMessage(), ex);
    setErrorMessage(ex.getMessage() != null ? ex.getMessage() : ex.toString());
  }

  /**
   * Shows the error in the page and in a dialog that offers a help topic.
   *
   * @param ex The error.
   * @param helpPageID The id of the help topic.
   * @param helpLabel The label of the button that opens the help topic.
   */
  protected void showErrorWithHelp(Exception ex, String helpPageID, String helpLabel) {
    showError(ex);
    MessageDialog dialog = new MessageDialog(getShell(), getTitle(), null, getErrorMessage(), MessageDialog.ERROR,
        new String[] {translator.getString("OK"), helpLabel}, 0);
    if (dialog.open() == 1 && PlatformUI.isWorkbenchRunning()) {
      Bundle bundle = FrameworkUtil.getBundle(SourceSelectionPage.class);
      String prefix = bundle != null ? bundle.getSymbolicName() + "." : "";
      PlatformUI.getWorkbench().getHelpSystem().displayHelp(prefix + helpPageID);
    }
  }
}
