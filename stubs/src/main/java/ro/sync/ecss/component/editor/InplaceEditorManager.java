// Stand-in for the absent core library: manages the in-place editor open in a view.
package ro.sync.ecss.component.editor;

import ro.sync.ecss.DisplayPanel;

/**
 * Manages the in-place editor of a view.
 */
public interface InplaceEditorManager {

  /** @param listener Told when editing starts and stops. */
  void addEditorListener(EditorStateListener listener);

  /** @param panel The panel whose editor is placed again after a scroll or resize. */
  void updateBounds(DisplayPanel panel);

  /** @return Whether an editor is open. */
  boolean isEditing();

  /** Gives the open editor the focus. */
  void focusEditor();
}
