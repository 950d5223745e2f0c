// Stand-in for the absent core library: a separator of a stored toolbar.
package ro.sync.ecss.persistance;

public class ToolbarSeparatorPO extends ToolbarEntryPO {
  public ToolbarSeparatorPO() {
    super(1);
  }
}
