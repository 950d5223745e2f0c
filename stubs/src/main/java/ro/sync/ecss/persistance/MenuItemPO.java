// Stand-in for the absent core library: a stored extension menu item that runs an action.
package ro.sync.ecss.persistance;

/**
 * A menu item.
 */
public class MenuItemPO extends MenuEntryPO {
  /** The action ID. */
  private final String actionID;

  /** @param actionID the action ID. */
  public MenuItemPO(String actionID) {
    super(0);
    this.actionID = actionID;
  }

  /** @return the action ID. */
  public String getActionID() {
    return actionID;
  }
}
