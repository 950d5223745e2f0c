// Stand-in for the absent core library: the tree model of the content completion items: the provider holds the items.
package ro.sync.exml.options.doctype.extensions;

import ro.sync.ecss.persistance.ContextItemPO;
import ro.sync.ecss.persistance.ContextProviderPO;

public class ContentCompletionEntryOptions extends EntryOptions {
  @Override
  public boolean isContainer(Object node) {
    return node instanceof ContextProviderPO;
  }

  @Override
  protected Object[] getEntries(Object container) {
    return ((ContextProviderPO) container).getItems();
  }

  @Override
  protected void setEntries(Object container, Object[] entries) {
    ContextItemPO[] typed = new ContextItemPO[entries.length];
    System.arraycopy(entries, 0, typed, 0, entries.length);
    ((ContextProviderPO) container).setItems(typed);
  }
}
