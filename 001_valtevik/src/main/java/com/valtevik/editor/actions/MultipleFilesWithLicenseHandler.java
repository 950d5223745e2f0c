/*
 * Base of the command handlers that work on the files selected in the workbench (the Project
 * Explorer or Navigator). It keeps the current selection, lets the subclass decide from the
 * selected files whether the command is enabled, and runs the command only with a valid licence;
 * without one it tells the user that the feature needs a licence.
 */
package com.valtevik.editor.actions;

import com.valtevik.editor.license.LicenseManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Handler of a licensed command on the selected files.
 */
public abstract class MultipleFilesWithLicenseHandler extends AbstractHandler {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MultipleFilesWithLicenseHandler.class.getName());

  /**
   * Translator for the messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The last selection seen.
   */
  private ISelection selection;

  /**
   * Keeps the current selection and enables the handler as the subclass decides.
   *
   * @see org.eclipse.core.commands.AbstractHandler#setEnabled(java.lang.Object)
   */
  @Override
  public void setEnabled(Object evaluationContext) {
    if (evaluationContext instanceof IEvaluationContext) {
      Object current = ((IEvaluationContext) evaluationContext).getVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME);
      selection = current instanceof ISelection ? (ISelection) current : null;
    }
    setBaseEnabled(isEnabledFor(evaluationContext));
  }

  /**
   * Runs the command when there is a valid licence.
   *
   * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    ISelection current = HandlerUtil.getCurrentSelection(event);
    if (current != null) {
      selection = current;
    }
    if (LicenseManager.getInstance().isLicensed()) {
      doExecute(event);
    } else {
      logger.info("No valid license, feature not available: " + getFeatureKey());
      ErrorMessenger.getInstance().showErrorMessage(
          messages.getString("No_valid_license_found"), messages.getString(getActionNameKey()));
    }
    return null;
  }

  /**
   * @return The files in the current selection, an empty array when none is selected.
   */
  protected IFile[] getSelectedFiles() {
    List<IFile> files = new ArrayList<>();
    ISelection current = selection;
    if (current == null && PlatformUI.isWorkbenchRunning()
        && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
      current = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
    }
    if (current instanceof IStructuredSelection) {
      for (Object element : ((IStructuredSelection) current).toList()) {
        IFile file = Adapters.adapt(element, IFile.class);
        if (file != null) {
          files.add(file);
        }
      }
    }
    return files.toArray(new IFile[0]);
  }

  /**
   * @param context The evaluation context.
   * @return <code>true</code> if the command can run on the current selection.
   */
  protected abstract boolean isEnabledFor(Object context);

  /**
   * @return The translation key of the command's name.
   */
  protected abstract String getActionNameKey();

  /**
   * @return The key of the licensed feature.
   */
  protected abstract String getFeatureKey();

  /**
   * Runs the command.
   *
   * @param event The execution event.
   */
  protected abstract void doExecute(ExecutionEvent event);
}
