/*
 * The host of one side of an XML compare: the compare view that gives the side its workspace,
 * takes its context menu and shows its status.
 */
package com.valtevik.compare.xml.diffeditor;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;

import ro.sync.exml.workspace.api.PluginWorkspace;

/**
 * The host of a compare side editor.
 */
public interface DiffEditorHost {

  /**
   * @return The workspace handed to the visual editor viewport of the side.
   */
  PluginWorkspace getWorkspace();

  /**
   * Registers the context menu of a side, so that the host can contribute to it.
   *
   * @param menuManager The menu manager of the context menu.
   * @param selectionProvider The selection provider of the side.
   */
  void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider);

  /**
   * Shows a status of the side (for example 4 when the content could not be built and is shown
   * as invalid).
   *
   * @param status The status code.
   */
  void showStatus(int status);
}
