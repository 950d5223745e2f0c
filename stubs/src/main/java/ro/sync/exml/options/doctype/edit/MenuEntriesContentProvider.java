// Stand-in for the absent core library: the tree model of a menu: submenus hold entries.
package ro.sync.exml.options.doctype.edit;

import ro.sync.ecss.persistance.MenuEntryPO;
import ro.sync.ecss.persistance.MenuPO;

public class MenuEntriesContentProvider extends EntriesContentProvider {
  @Override
  public boolean isContainer(Object node) {
    return node instanceof MenuPO;
  }

  @Override
  protected Object[] getEntries(Object container) {
    return ((MenuPO) container).getMenuEntriesDescriptorList();
  }

  @Override
  protected void setEntries(Object container, Object[] entries) {
    MenuEntryPO[] typed = new MenuEntryPO[entries.length];
    System.arraycopy(entries, 0, typed, 0, entries.length);
    ((MenuPO) container).setMenuEntriesDescriptorList(typed);
  }
}
