// Stand-in for the absent core library: an action offered in the content completion list of an Author extension.
package ro.sync.ecss.persistance;

import ro.sync.options.SerializableList;

public class ContextItemPO {
  private final String actionID;
  private String alias;
  private SerializableList<Integer> targets;
  private boolean useReplaceElementName;
  private String replacementFor;
  private String replacedElementNs;
  private boolean displayOnlyWhenElementAllowed;

  public ContextItemPO(String actionID, String alias, SerializableList<Integer> targets) {
    this.actionID = actionID;
    this.alias = alias;
    this.targets = targets;
  }

  public String getActionID() { return actionID; }
  public String getAlias() { return alias; }
  public void setAlias(String alias) { this.alias = alias; }
  public SerializableList<Integer> getTargets() { return targets; }
  public void setTargets(SerializableList<Integer> targets) { this.targets = targets; }
  public boolean getUseReplaceElementName() { return useReplaceElementName; }
  public void setUseReplaceElementName(boolean use) { this.useReplaceElementName = use; }
  public String getReplacementFor() { return replacementFor; }
  public void setReplacementFor(String replacementFor) { this.replacementFor = replacementFor; }
  public String getReplacedElementNs() { return replacedElementNs; }
  public void setReplacedElementNs(String ns) { this.replacedElementNs = ns; }
  public boolean getDisplayOnlyWhenElementAllowed() { return displayOnlyWhenElementAllowed; }
  public void setDisplayOnlyWhenElementAllowed(boolean only) { this.displayOnlyWhenElementAllowed = only; }
}
