// Stand-in for the absent core library: lets a plug-in change the context menu of a text page before it is shown.
package ro.sync.exml.workspace.api.editor.page.text;

/**
 * Lets a plug-in change the context menu of a text page before it is shown.
 */
public interface TextPopupMenuCustomizer {

  /**
   * @param popUp The menu, an Eclipse menu manager.
   * @param textPage The text page.
   */
  void customizePopUpMenu(Object popUp, WSTextEditorPage textPage);
}
