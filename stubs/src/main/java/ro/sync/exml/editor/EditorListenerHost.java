// Stand-in for the absent core library: an editor that tells listeners of its changes.
package ro.sync.exml.editor;

/**
 * An editor that tells editor listeners of its changes.
 */
public interface EditorListenerHost {

  /**
   * @param l The listener to add.
   */
  void addEditorListener(EditorListener l);

  /**
   * @param l The listener to remove.
   */
  void removeEditorListener(EditorListener l);
}
