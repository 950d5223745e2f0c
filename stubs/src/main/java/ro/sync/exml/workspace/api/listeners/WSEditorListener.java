// Stand-in for the absent core library: workspace API listener of the saves, reloads and document type changes of an editor.
package ro.sync.exml.workspace.api.listeners;

import java.net.URL;

/**
 * Told of the events of an editor. The methods do nothing unless overridden.
 */
public abstract class WSEditorListener extends WSEditorPageChangedListener {

  /**
   * The editor is about to be saved.
   *
   * @param operationType 0 for save, 1 for save as.
   * @return <code>true</code> to allow the save.
   */
  public boolean editorAboutToBeSavedVeto(int operationType) {
    return true;
  }

  /**
   * The editor was saved.
   *
   * @param operationType 0 for save, 1 for save as.
   */
  public void editorSaved(int operationType) {
  }

  /**
   * The document type or its extensions were reconfigured.
   */
  public void documentTypeExtensionsReconfigured() {
  }

  /**
   * The editor content was reloaded.
   *
   * @param editorLocation The location of the editor.
   */
  public void editorReloaded(URL editorLocation) {
  }
}
