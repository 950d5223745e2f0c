/*
 * Contract of the "workspaceAccessPlugin" extension point: a contributing plug-in is told when the
 * editor plug-in has started, with the plugin workspace it can work with, and when it stops.
 */
package com.valtevik.workspace.api.eclipse;

import ro.sync.exml.workspace.api.PluginWorkspace;

/**
 * An extension that works with the editor's workspace.
 */
public interface EclipseWorkspaceAccessPluginExtension {

  /**
   * The editor plug-in has started.
   *
   * @param workspace The plugin workspace.
   */
  void pluginStarted(PluginWorkspace workspace);

  /**
   * The editor plug-in is stopping.
   */
  void pluginStopping();
}
