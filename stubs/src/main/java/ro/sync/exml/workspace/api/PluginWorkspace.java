// Stand-in for the absent core library: access to the workspace of the host application.
package ro.sync.exml.workspace.api;

import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;

public interface PluginWorkspace {
  /** @param editingArea 0 for the main editing area, 1 for the DITA maps manager. */
  WSEditor getCurrentEditorAccess(int editingArea);

  void addEditorChangeListener(WSEditorChangeListener listener, int editingArea);
}
