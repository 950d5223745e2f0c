/*
 * An action of the editor's context menu that runs an XML refactoring operation of a framework;
 * its ID is the operation's and the operation describes it.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.AbstractSchemaAction;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * An action that runs an XML refactoring operation.
 */
public abstract class RefactoringAction extends AbstractSchemaAction {

  /**
   * The operation.
   */
  private final IXMLRefactoryOperation operation;

  /**
   * @param name The name of the action.
   * @param category The category of the action.
   * @param operation The operation.
   */
  public RefactoringAction(String name, String category, IXMLRefactoryOperation operation) {
    super(name, category);
    this.operation = operation;
    setText(name);
    setId(operation.getID());
  }

  /**
   * @return The operation the action runs.
   */
  public IXMLRefactoryOperation getOperationDescriptor() {
    return operation;
  }

  /**
   * @return <code>true</code> if the action may run in an editor whose document is not a
   * workspace file; a refactoring operation changes the files of a workspace scope, so it may not.
   */
  public boolean isAvailableInAnyEditor() {
    return false;
  }
}
