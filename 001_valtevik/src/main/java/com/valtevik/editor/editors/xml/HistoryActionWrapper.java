/*
 * An action that delegates to an operation history undo or redo action handler, so the editor
 * can find that handler again when its input changes.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delegates to an operation history action.
 */
public class HistoryActionWrapper extends Action {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(HistoryActionWrapper.class.getName());

  /**
   * The delegate.
   */
  private final IAction delegate;

  /**
   * @param delegate The history action.
   */
  public HistoryActionWrapper(IAction delegate) {
    super(delegate.getText());
    this.delegate = delegate;
    setActionDefinitionId(delegate.getActionDefinitionId());
  }

  /**
   * @return The history action.
   */
  public IAction getDelegate() {
    return delegate;
  }

  /**
   * @return The enabled state of the delegate.
   */
  @Override
  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  /**
   * Runs the delegate.
   */
  @Override
  public void run() {
    logger.debug("Run {}", delegate.getText());
    delegate.run();
  }
}
