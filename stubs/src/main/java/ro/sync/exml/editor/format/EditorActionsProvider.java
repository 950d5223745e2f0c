// Stand-in for the absent core library: an editor that gives its edit actions and find/replace target to its host.
package ro.sync.exml.editor.format;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IFindReplaceTarget;

/**
 * Gives edit actions to the host.
 */
public interface EditorActionsProvider {
  /**
   * @param id The action id.
   * @return The action, or null.
   */
  IAction getAction(String id);

  /** @return The find/replace target. */
  IFindReplaceTarget getFindReplaceTarget();
}
