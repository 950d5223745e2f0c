// Stand-in for the absent core library: holder of the plugin workspace.
package ro.sync.exml.workspace.api;

public class PluginWorkspaceProvider {
  private static PluginWorkspace pluginWorkspace;

  public static void setPluginWorkspace(PluginWorkspace workspace) {
    pluginWorkspace = workspace;
  }

  public static PluginWorkspace getPluginWorkspace() {
    return pluginWorkspace;
  }
}
