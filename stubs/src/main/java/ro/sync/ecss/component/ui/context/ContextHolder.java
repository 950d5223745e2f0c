// Stand-in for the absent core library: holds the context actions of the visual editor's node menus.
package ro.sync.ecss.component.ui.context;

/**
 * Holds the context actions of the node menus.
 */
public class ContextHolder {

  /**
   * The context actions, null until set.
   */
  private AuthorContextActions contextActions;

  /**
   * @return The context actions, null when none were set.
   */
  public AuthorContextActions getContextActions() {
    return contextActions;
  }

  /**
   * @param contextActions The context actions.
   */
  public void setContextActions(AuthorContextActions contextActions) {
    this.contextActions = contextActions;
  }
}
