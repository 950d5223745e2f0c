// Stand-in for the absent core library: the label of a content completion item.
package ro.sync.ecss.persistance;

public class ContextItemLabels {
  /** @return The alias of the item, else the name of its action, else its action ID. */
  public static String getLabel(ContextItemPO item, ActionPO action) {
    if (item.getAlias() != null && !item.getAlias().isEmpty()) {
      return item.getAlias();
    }
    return action != null && action.getName() != null ? action.getName() : item.getActionID();
  }
}
