// Stand-in for the absent core library: a content completion item to remove: its rendered name and the lists it is removed from.
package ro.sync.ecss.persistance;

import ro.sync.options.SerializableList;

public class ContextRemoveItemPO {
  private String renderName;
  private SerializableList<Integer> targets;

  public ContextRemoveItemPO(String renderName, SerializableList<Integer> targets) {
    this.renderName = renderName;
    this.targets = targets;
  }

  public String getRenderName() { return renderName; }
  public void setRenderName(String renderName) { this.renderName = renderName; }
  public SerializableList<Integer> getTargets() { return targets; }
  public void setTargets(SerializableList<Integer> targets) { this.targets = targets; }
}
