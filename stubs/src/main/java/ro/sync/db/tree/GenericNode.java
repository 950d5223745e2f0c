// Stand-in for the absent core library: a data sources tree node with a name and the actions it offers.
package ro.sync.db.tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.db.actions.DBAction;
import ro.sync.db.core.DBTreeNode;

/** A data sources tree node with a name and the actions it offers. */
public class GenericNode extends DBTreeNode {
  /** The name. */
  private final String name;
  /** The actions offered. */
  private final List<DBAction> actions = new CopyOnWriteArrayList<>();

  /** @param name The name. */
  public GenericNode(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getTooltip() {
    return name;
  }

  /** @param action An action the node offers. */
  public void addAction(DBAction action) {
    actions.add(action);
  }

  /**
   * @param type An action class.
   * @return The action of that class the node offers, <code>null</code> if none.
   */
  public DBAction getAction(Class<?> type) {
    for (DBAction action : actions) {
      if (type.isInstance(action)) {
        return action;
      }
    }
    return null;
  }

  /** @return The action run on double click, <code>null</code> for none. */
  public DBAction getDoubleClickAction() {
    return null;
  }

  @Override
  public String toString() {
    return name;
  }
}
