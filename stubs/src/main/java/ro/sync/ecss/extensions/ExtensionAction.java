// Stand-in for the absent core library: an action that an author extension descriptor declares.
package ro.sync.ecss.extensions;

import org.eclipse.jface.action.Action;

/**
 * An action declared by a framework extension.
 */
public class ExtensionAction extends Action {
  /**
   * @param id the action ID.
   * @param text the action name.
   */
  public ExtensionAction(String id, String text) {
    super(text);
    setId(id);
  }
}
