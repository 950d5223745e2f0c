// Stand-in for the absent core library: workspace API listener of the page changes of an editor.
package ro.sync.exml.workspace.api.listeners;

/**
 * Told of the page changes of an editor. The methods do nothing unless overridden.
 */
public abstract class WSEditorPageChangedListener {

  /**
   * The page is about to change.
   *
   * @param newPageID The page that will be shown.
   * @return <code>true</code> to allow the change.
   */
  public boolean editorPageAboutToBeChangedVeto(String newPageID) {
    return true;
  }

  /**
   * The page changed.
   */
  public void editorPageChanged() {
  }
}
