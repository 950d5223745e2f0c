package com.valtevik.editor.view;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IActionBars;

import ro.sync.exml.editor.EditorStatus;

/**
 * Shows the status of an editor in the status line of the workbench window: information as
 * the message, errors as the error message.
 */
public class StatusLineUpdater {

  /**
   * Static helpers only.
   */
  private StatusLineUpdater() {
  }

  /**
   * @param actionBars The action bars of the editor.
   * @param status The status, <code>null</code> to clear the status line.
   * @param xml <code>true</code> for an XML editor; both kinds show the status the same way.
   */
  public static void update(IActionBars actionBars, EditorStatus status, boolean xml) {
    if (actionBars == null) {
      return;
    }
    IStatusLineManager manager = actionBars.getStatusLineManager();
    String message = status == null ? null : status.getMessage();
    if (status != null && status.getSeverity() >= 2) {
      manager.setMessage(null);
      manager.setErrorMessage(message);
    } else {
      manager.setErrorMessage(null);
      manager.setMessage(message);
    }
  }
}
