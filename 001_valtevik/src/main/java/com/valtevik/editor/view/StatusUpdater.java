/*
 * Writes an editor status into the status line of a view's action bars. A null status, or one
 * without text, clears the message.
 */
package com.valtevik.editor.view;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IActionBars;

import ro.sync.exml.editor.EditorStatus;

/**
 * Updates the status line of a view.
 */
public class StatusUpdater {

  /**
   * Utility class, no instances.
   */
  private StatusUpdater() {
  }

  /**
   * Show the status in the status line of the action bars.
   * 
   * @param actionBars The action bars of the view.
   * @param status The status to show, or <code>null</code> to clear the status line.
   */
  public static void updateStatus(IActionBars actionBars, EditorStatus status) {
    IStatusLineManager statusLine = actionBars.getStatusLineManager();
    if (statusLine != null) {
      statusLine.setMessage(status != null ? status.getStatusText() : null);
    }
  }
}
