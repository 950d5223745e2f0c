// Stand-in for the absent core library: a listener told when an editor loads a file or its modified state changes.
package ro.sync.exml.editor;

/**
 * A listener told when an editor loads a file or its modified state changes.
 */
public interface EditorListener {

  /**
   * @param editor The editor that loaded another file.
   */
  void loadedFileChanged(EditorPage editor);

  /**
   * @param editor The editor whose modified state changed.
   */
  void modifiedStateChanged(EditorPage editor);
}
