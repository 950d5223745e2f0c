/*
 * Contributed through the "editorAdapterContributor" extension point. A contributor can give an
 * adapter for an editor of the plug-in, such as the DITA map editor of the DITA Maps Manager view,
 * when the view itself has none for the requested type.
 */
package com.valtevik.editor.editors;

import ro.sync.exml.workspace.api.editor.WSEditor;

/**
 * Gives adapters for the editors of the plug-in.
 */
public interface EditorAdapterContributor {

  /**
   * Get an adapter of the given type for an editor: a multi-page XML editor or the DITA map
   * editor of the DITA Maps Manager view.
   * 
   * @param editor The editor.
   * @param adapter The requested type.
   * @return The adapter, or <code>null</code> if this contributor has none.
   */
  Object getAdapter(WSEditor editor, Class<?> adapter);
}
