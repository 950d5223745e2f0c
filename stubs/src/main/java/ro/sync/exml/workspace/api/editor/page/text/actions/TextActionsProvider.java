// Stand-in for the absent core library: the access to the actions of a text page.
package ro.sync.exml.workspace.api.editor.page.text.actions;

import java.util.Map;

/**
 * Gives the actions of a text page by id and runs them.
 */
public interface TextActionsProvider {

  /**
   * @return The actions, by id.
   */
  Map<String, Object> getTextActions();

  /**
   * Runs an action.
   *
   * @param action The action, one of {@link #getTextActions()}.
   */
  void invokeAction(Object action);

  /**
   * @param action An action.
   * @return Its id, or <code>null</code>.
   */
  String getActionID(Object action);
}
