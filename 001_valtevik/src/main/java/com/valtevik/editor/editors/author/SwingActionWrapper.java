/*
 * An Eclipse menu action that runs a Swing action of the core, such as the change-tracking
 * actions (accept, reject, comment) offered on an attribute row. The text, tooltip and enabled
 * state are read from the Swing action; running it calls the Swing action with the command given.
 */
package com.valtevik.editor.editors.author;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.eclipse.jface.action.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a Swing action from an Eclipse menu.
 */
public class SwingActionWrapper extends Action {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SwingActionWrapper.class.getName());

  /**
   * The Swing action.
   */
  private final AbstractAction swingAction;

  /**
   * The action command passed to the Swing action; also the ID of this action.
   */
  private final String command;

  /**
   * Constructor.
   *
   * @param swingAction The Swing action.
   * @param command The action command, for example "CHANGE_TRACKING".
   */
  public SwingActionWrapper(AbstractAction swingAction, String command) {
    super(String.valueOf(swingAction.getValue(javax.swing.Action.NAME)));
    this.swingAction = swingAction;
    this.command = command;
    setId(command);
    Object tooltip = swingAction.getValue(javax.swing.Action.SHORT_DESCRIPTION);
    if (tooltip != null) {
      setToolTipText(tooltip.toString());
    }
    setEnabled(swingAction.isEnabled());
  }

  /**
   * Runs the Swing action.
   */
  @Override
  public void run() {
    logger.debug("Running {} ({})", getText(), command);
    swingAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
  }
}
