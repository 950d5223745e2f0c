// Stand-in for the absent core library: a content completion proposal that runs an extension action.
package ro.sync.ecss.contentcompletion.ccitems;

/**
 * A proposal that runs an action.
 */
public class ContentCompletionActionItem {
  /** The action ID. */
  private final String actionId;

  /** @param actionId the action ID. */
  public ContentCompletionActionItem(String actionId) {
    this.actionId = actionId;
  }

  /** @return the action ID. */
  public String getActionId() {
    return actionId;
  }
}
