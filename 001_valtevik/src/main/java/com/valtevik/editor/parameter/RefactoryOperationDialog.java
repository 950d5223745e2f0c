/*
 * The dialog of an XML refactoring operation started from the editor: it shows the operation and
 * runs it in the editor context when the user confirms (interactive mode), or runs it at once.
 */
package com.valtevik.editor.parameter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.exml.xmlrefactory.RefactoringCategory;
import ro.sync.exml.xmlrefactory.RefactoryExecutionMode;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The dialog of an XML refactoring operation.
 */
public class RefactoryOperationDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(RefactoryOperationDialog.class.getName());

  /**
   * The model.
   */
  private final RefactoryOperationDialogModel model;

  /**
   * The configuration.
   */
  private final RefactoryOperationDialogConfig config;

  /**
   * The refactoring wizard that lists the operations, when the dialog was made with one.
   */
  private final Object refactoringDialog;

  /**
   * @param model The model.
   * @param config The configuration.
   */
  public RefactoryOperationDialog(RefactoryOperationDialogModel model, RefactoryOperationDialogConfig config) {
    this.model = model;
    this.config = config;
    this.refactoringDialog = null;
  }

  /**
   * @param refactoringDialog The refactoring wizard that lists the operations.
   * @param config The configuration.
   */
  public RefactoryOperationDialog(Object refactoringDialog, RefactoryOperationDialogConfig config) {
    this.model = null;
    this.config = config;
    this.refactoringDialog = refactoringDialog;
  }

  /**
   * Shows the operations of a category in the refactoring wizard.
   *
   * @param category The category.
   */
  public void showOperations(RefactoringCategory category) {
    logger.debug("Show the {} operations", category);
    if (refactoringDialog instanceof ro.sync.exml.xmlrefactory.ui.RefactoringDialogCallback) {
      // The dialog runs the chosen operation through a processor, which the core gives it.
      ro.sync.exml.xmlrefactory.ui.XmlRefactoringProcessor.run(
          (ro.sync.exml.xmlrefactory.ui.RefactoringDialogCallback) refactoringDialog, null, config.getTitle());
    } else if (refactoringDialog instanceof Window) {
      ((Window) refactoringDialog).open();
    }
  }

  /**
   * Shows the operation and runs it.
   *
   * @param mode How the operation runs; in interactive mode the user confirms first.
   */
  public void show(RefactoryExecutionMode mode) {
    IXMLRefactoryOperation operation = model.getOperation();
    if (mode == RefactoryExecutionMode.INTERACTIVE) {
      String title = config.getTitle() != null ? config.getTitle() : operation.getName();
      if (!MessageDialog.openConfirm(config.getShell(), title, operation.getName())) {
        return;
      }
    }
    logger.debug("Run {} in {}", operation.getID(), config.getContentType());
    operation.execute(model.getContext(), mode);
  }
}
