// Stand-in for the absent core library: an open editor as the core's editor manager knows it.
package ro.sync.exml.editor;

/**
 * An open editor.
 */
public interface EditorComponent {

  /**
   * @param load <code>true</code> to create the editor if it is not created yet.
   * @return The editor, or <code>null</code> if it is not created (and load is false).
   */
  IEditor getEditor(boolean load);
}
