// Stand-in for the absent core library: listener on editors opened and closed.
package ro.sync.exml.workspace.api.listeners;

import java.net.URL;

public abstract class WSEditorChangeListener {
  public void editorOpened(URL editorLocation) {
  }

  public void editorClosed(URL editorLocation) {
  }

  public void editorPageChanged(URL editorLocation) {
  }

  /**
   * Called before an editor is opened.
   *
   * @param editorLocation The location of the edited resource.
   */
  public void editorAboutToBeOpened(URL editorLocation) {
  }
}
