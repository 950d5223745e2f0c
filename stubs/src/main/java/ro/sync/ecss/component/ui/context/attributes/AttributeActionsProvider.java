// Stand-in for the absent core library: gives the actions offered on an attribute row (change tracking).
package ro.sync.ecss.component.ui.context.attributes;

import java.util.List;

/**
 * Gives the actions offered on an attribute.
 */
public interface AttributeActionsProvider {

  /**
   * The change tracking actions.
   */
  interface ChangeTrackingActions {
    /**
     * @param change The tracked change.
     * @return The actions (javax.swing.AbstractAction, null for a separator), or null.
     */
    List getActions(Object change);
  }

  /** @return The change tracking actions. */
  ChangeTrackingActions getChangeTrackingActions();
}
