// Stand-in for the absent core library: the stored content-completion configuration of an Author extension.
package ro.sync.ecss.persistance;

/**
 * Content completion configuration of an extension.
 */
public class ContextProviderPO {

  /** The content completion items. */
  private ContextItemPO[] items = new ContextItemPO[0];

  /** The items removed from the content completion list. */
  private ContextRemoveItemPO[] removeItems;

  public ContextItemPO[] getItems() {
    return items;
  }

  public void setItems(ContextItemPO[] items) {
    this.items = items != null ? items : new ContextItemPO[0];
  }

  public ContextRemoveItemPO[] getRemoveItems() {
    return removeItems;
  }

  public void setRemoveItems(ContextRemoveItemPO[] removeItems) {
    this.removeItems = removeItems;
  }

  /** A copy with the same items. */
  @Override
  public Object clone() {
    ContextProviderPO copy = new ContextProviderPO();
    copy.items = items.clone();
    copy.removeItems = removeItems != null ? removeItems.clone() : null;
    return copy;
  }
}
