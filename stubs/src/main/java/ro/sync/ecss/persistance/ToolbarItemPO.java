// Stand-in for the absent core library: a stored extension toolbar item that runs an action.
package ro.sync.ecss.persistance;

/**
 * A toolbar item.
 */
public class ToolbarItemPO extends ToolbarEntryPO {
  /** The action ID. */
  private final String actionID;

  /** @param actionID the action ID. */
  public ToolbarItemPO(String actionID) {
    super(0);
    this.actionID = actionID;
  }

  /** @return the action ID. */
  public String getActionID() {
    return actionID;
  }
}
