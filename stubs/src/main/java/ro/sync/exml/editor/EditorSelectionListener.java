// Stand-in for the absent core library: listener told when the editor manager selects an editor.
package ro.sync.exml.editor;

import java.net.URL;

public interface EditorSelectionListener {
  void editorSelected(URL editorLocation);
}
