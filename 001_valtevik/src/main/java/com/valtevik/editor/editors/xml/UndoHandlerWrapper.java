/*
 * An undo or redo action handler that wraps another action: it runs the wrapped action and
 * follows its enabled state, and gives the wrapped action back to the editor that rewires undo.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps an undo or redo action.
 */
public class UndoHandlerWrapper extends Action {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(UndoHandlerWrapper.class.getName());

  /**
   * The wrapped action.
   */
  private final IAction wrappedAction;

  /**
   * @param wrappedAction The wrapped action.
   */
  public UndoHandlerWrapper(IAction wrappedAction) {
    super(wrappedAction.getText());
    this.wrappedAction = wrappedAction;
    setActionDefinitionId(wrappedAction.getActionDefinitionId());
    setEnabled(wrappedAction.isEnabled());
    wrappedAction.addPropertyChangeListener(new IPropertyChangeListener() {
      @Override
      public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
        if (IAction.ENABLED.equals(event.getProperty())) {
          setEnabled(UndoHandlerWrapper.this.wrappedAction.isEnabled());
        } else if (IAction.TEXT.equals(event.getProperty())) {
          setText(UndoHandlerWrapper.this.wrappedAction.getText());
        }
      }
    });
  }

  /**
   * @return The wrapped action.
   */
  public IAction getWrappedAction() {
    return wrappedAction;
  }

  /**
   * Runs the wrapped action.
   */
  @Override
  public void run() {
    logger.debug("Run {}", wrappedAction.getText());
    wrappedAction.run();
  }
}
