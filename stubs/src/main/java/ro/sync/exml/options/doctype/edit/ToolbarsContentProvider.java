// Stand-in for the absent core library: the tree model of the toolbars: the root holds toolbars, toolbars and action groups hold entries.
package ro.sync.exml.options.doctype.edit;

import ro.sync.ecss.persistance.ToolbarEntryPO;
import ro.sync.ecss.persistance.ToolbarPO;

public class ToolbarsContentProvider extends EntriesContentProvider {
  /** The root of the toolbars tree. */
  public static class ToolbarsRoot {
    private ToolbarPO[] toolbars;

    public ToolbarsRoot(ToolbarPO[] toolbars) {
      this.toolbars = toolbars != null ? toolbars : new ToolbarPO[0];
    }

    public ToolbarPO[] getToolbars() {
      return toolbars;
    }
  }

  @Override
  public boolean isContainer(Object node) {
    return node instanceof ToolbarsRoot || node instanceof ToolbarPO;
  }

  @Override
  protected Object[] getEntries(Object container) {
    return container instanceof ToolbarsRoot ? ((ToolbarsRoot) container).toolbars
        : ((ToolbarPO) container).getToolbarEntriesDescriptorList();
  }

  @Override
  protected void setEntries(Object container, Object[] entries) {
    if (container instanceof ToolbarsRoot) {
      ToolbarPO[] typed = new ToolbarPO[entries.length];
      System.arraycopy(entries, 0, typed, 0, entries.length);
      ((ToolbarsRoot) container).toolbars = typed;
    } else {
      ToolbarEntryPO[] typed = new ToolbarEntryPO[entries.length];
      System.arraycopy(entries, 0, typed, 0, entries.length);
      ((ToolbarPO) container).setToolbarEntriesDescriptorList(typed);
    }
  }
}
