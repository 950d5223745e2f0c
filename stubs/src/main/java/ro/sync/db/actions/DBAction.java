// Stand-in for the absent core library: an action offered by a data sources tree node.
package ro.sync.db.actions;

/** An action offered by a data sources tree node. */
public abstract class DBAction {
  /** The name (translation key). */
  private final String name;
  /** The id of the action kind. */
  private final int actionId;

  /**
   * @param name The name (translation key).
   * @param actionId The id of the action kind.
   */
  protected DBAction(String name, int actionId) {
    this.name = name;
    this.actionId = actionId;
  }

  /** @return The name (translation key). */
  public String getName() {
    return name;
  }

  /** @return The id of the action kind. */
  public int getActionId() {
    return actionId;
  }

  /** @return The name of the task, for a background run. */
  public String getTaskName() {
    return name;
  }

  /** @return <code>true</code> if the action succeeded. */
  public abstract boolean perform();
}
