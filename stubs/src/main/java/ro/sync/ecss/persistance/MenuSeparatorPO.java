// Stand-in for the absent core library: a separator of a stored menu.
package ro.sync.ecss.persistance;

public class MenuSeparatorPO extends MenuEntryPO {
  public MenuSeparatorPO() {
    super(1);
  }
}
