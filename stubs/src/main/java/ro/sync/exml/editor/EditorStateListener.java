// Stand-in for the absent core library: told when the loaded file or the modified state of an edited document changes.
package ro.sync.exml.editor;

import ro.sync.exml.editor.editing.EditedDocument;

/**
 * Told of the state changes of an edited document.
 */
public interface EditorStateListener {

  void loadedFileChanged(EditedDocument editor);

  void modifiedStateChanged(EditedDocument editor);
}
