/*
 * Opens the pages of the plug-in's help. A page is named by its help ID, for example
 * "editor-variables"; it is shown through the workbench help system under the plug-in's ID.
 */
package com.valtevik.editor;

import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Help pages.
 */
public class HelpManager {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(HelpManager.class.getName());

  /**
   * Shows a help page.
   *
   * @param helpPageID The help ID of the page.
   */
  public static void showHelpPage(String helpPageID) {
    if (PlatformUI.isWorkbenchRunning()) {
      PlatformUI.getWorkbench().getHelpSystem().displayHelp(EditorPlugin.getPluginID() + '.' + helpPageID);
    } else {
      logger.warn("No workbench to show the help page " + helpPageID);
    }
  }
}
