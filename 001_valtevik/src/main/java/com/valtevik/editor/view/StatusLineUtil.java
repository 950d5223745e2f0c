/*
 * Shows the status of an operation (for example a transformation in progress, finished or
 * failed) in the status line of the workbench window: errors as the status line's error message,
 * other statuses as its message.
 */
package com.valtevik.editor.view;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IActionBars;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.StatusInfo;

/**
 * Status line helpers.
 */
public class StatusLineUtil {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(StatusLineUtil.class.getName());

  /**
   * Shows a status.
   *
   * @param actionBars The action bars of the window, may be <code>null</code>.
   * @param status The status.
   */
  public static void showStatus(IActionBars actionBars, StatusInfo status) {
    IStatusLineManager statusLine = actionBars != null ? actionBars.getStatusLineManager() : null;
    if (statusLine == null) {
      logger.info(status.getMessage());
      return;
    }
    if (status.getSeverity() >= 2) {
      statusLine.setMessage(null);
      statusLine.setErrorMessage(status.getMessage());
    } else {
      statusLine.setErrorMessage(null);
      statusLine.setMessage(status.getMessage());
    }
  }
}
