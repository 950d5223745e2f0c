// Stand-in for the absent core library: the context menu customizers registered with a text page.
package ro.sync.exml.workspace.impl.editor.text.menu;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer;
import ro.sync.exml.workspace.api.editor.page.text.WSTextEditorPage;

/**
 * The context menu customizers registered with a text page, called in registration order.
 */
public class PopUpMenuCustomizers {

  /**
   * The customizers.
   */
  private final List<TextPopupMenuCustomizer> customizers = new CopyOnWriteArrayList<TextPopupMenuCustomizer>();

  /**
   * @param customizer The customizer to add.
   */
  public void addCustomizer(TextPopupMenuCustomizer customizer) {
    customizers.add(customizer);
  }

  /**
   * @param customizer The customizer to remove.
   */
  public void removeCustomizer(TextPopupMenuCustomizer customizer) {
    customizers.remove(customizer);
  }

  /**
   * @param popUp The menu.
   * @param textPage The text page.
   */
  public void customizePopUpMenu(Object popUp, WSTextEditorPage textPage) {
    for (TextPopupMenuCustomizer customizer : customizers) {
      customizer.customizePopUpMenu(popUp, textPage);
    }
  }
}
