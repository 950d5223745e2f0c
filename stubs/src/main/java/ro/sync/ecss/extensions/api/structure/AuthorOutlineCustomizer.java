// Stand-in for the absent core library: lets a framework customize the visual editor's outline.
package ro.sync.ecss.extensions.api.structure;

import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Customizes the outline; by default nothing is changed.
 */
public abstract class AuthorOutlineCustomizer {

  /**
   * @param popUp The context menu of the outline.
   * @param authorAccess Access to the editor.
   */
  public void customizePopUpMenu(Object popUp, AuthorAccess authorAccess) {
  }

  /**
   * @param node A node.
   * @return <code>true</code> to show it in the outline.
   */
  public boolean acceptNode(AuthorNode node) {
    return true;
  }

  /**
   * @param node A node.
   * @return The text shown for it in the outline, null for the default.
   */
  public String renderAuthorNode(AuthorNode node) {
    return null;
  }
}
