/*
 * What the dialog of an XML refactoring operation works on: the action that started it, with its
 * operation, and the editor context the operation runs in.
 */
package com.valtevik.editor.parameter;

import com.valtevik.editor.editors.xml.RefactoringAction;
import org.eclipse.swt.widgets.Shell;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The model of the dialog of an XML refactoring operation.
 */
public class RefactoryOperationDialogModel {

  /**
   * The parent shell.
   */
  private final Shell shell;

  /**
   * The action that started the operation.
   */
  private final RefactoringAction action;

  /**
   * The context the operation runs in.
   */
  private Context context;

  /**
   * @param shell The parent shell.
   * @param action The action that started the operation.
   */
  public RefactoryOperationDialogModel(Shell shell, RefactoringAction action) {
    this.shell = shell;
    this.action = action;
  }

  /**
   * @param context The context the operation runs in.
   */
  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * @return The context the operation runs in.
   */
  public Context getContext() {
    return context;
  }

  /**
   * @return The operation.
   */
  public IXMLRefactoryOperation getOperation() {
    return action.getOperationDescriptor();
  }

  /**
   * @return The parent shell.
   */
  public Shell getShell() {
    return shell;
  }
}
