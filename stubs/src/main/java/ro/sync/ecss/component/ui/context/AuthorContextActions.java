// Stand-in for the absent core library: the actions the visual editor offers in its context menus.
package ro.sync.ecss.component.ui.context;

import java.util.ArrayList;
import java.util.List;

/**
 * Context menu actions of the visual editor. The actions are those registered with addAction;
 * each is an action object of the host's toolkit (JFace actions here).
 */
public class AuthorContextActions {
  /** The actions, null for separators. */
  private final List<Object> actions = new ArrayList<>();

  /** @param action an action, null for a separator. */
  public void addAction(Object action) {
    actions.add(action);
  }

  /** @return the actions for a node, null for separators. */
  public List<Object> getActions() {
    return actions;
  }
}
