// Stand-in for the absent core library: the stored Author extension of a document type.
package ro.sync.ecss.persistance;

/**
 * An Author extension.
 */
public class AuthorExtensionPO {

  /** The action descriptors. */
  private ActionPO[] actionDescriptors = new ActionPO[0];
  /** The content completion configuration. */
  private ContextProviderPO contextItemsProvider;
  /** The popup menu. */
  private MenuPO popupMenuDescriptor;
  /** The menubar menu. */
  private MenuPO menubarDescriptor;
  /** The toolbars. */
  private ToolbarPO[] toolbarDescriptors = new ToolbarPO[0];

  /** @return the action descriptors. */
  public ActionPO[] getActionDescriptors() {
    return actionDescriptors;
  }

  /** @param a the action descriptors. */
  public void setActionDescriptors(ActionPO[] a) {
    actionDescriptors = a;
  }

  /** @return the content completion configuration. */
  public ContextProviderPO getContextItemsProvider() {
    return contextItemsProvider;
  }

  /** @param c the content completion configuration. */
  public void setContextItemsProvider(ContextProviderPO c) {
    contextItemsProvider = c;
  }

  /** @return the popup menu, or null. */
  public MenuPO getPopupMenuDescriptor() {
    return popupMenuDescriptor;
  }

  /** @param m the popup menu. */
  public void setPopupMenuDescriptor(MenuPO m) {
    popupMenuDescriptor = m;
  }

  /** @return the menubar menu, or null. */
  public MenuPO getMenubarDescriptor() {
    return menubarDescriptor;
  }

  /** @param m the menubar menu. */
  public void setMenubarDescriptor(MenuPO m) {
    menubarDescriptor = m;
  }

  /**
   * @param minCount the least number of toolbars wanted; missing ones are empty.
   * @return the toolbars.
   */
  public ToolbarPO[] getToolbarDescriptors(int minCount) {
    if (toolbarDescriptors.length < minCount) {
      ToolbarPO[] all = new ToolbarPO[minCount];
      for (int i = 0; i < minCount; i++) {
        all[i] = i < toolbarDescriptors.length ? toolbarDescriptors[i] : new ToolbarPO("Toolbar" + i);
      }
      toolbarDescriptors = all;
    }
    return toolbarDescriptors;
  }

  /** The CSS descriptors. */
  private CSSDescriptorPO[] cssDescriptors = new CSSDescriptorPO[0];
  /** Whether the CSSs of the document are added to those of the document type. */
  private boolean mergeCSSsFromDocument;
  /** Whether several alternate CSSs may be selected at once. */
  private boolean multipleAlternateSelectionEnabled = true;
  /** The IDs of the external actions marked for removal. */
  private String[] externalActionPendingDelete;

  public CSSDescriptorPO[] getCSSDescriptors() { return cssDescriptors; }
  public void setCSSDescriptors(CSSDescriptorPO[] d) { this.cssDescriptors = d != null ? d : new CSSDescriptorPO[0]; }
  public boolean isMergeCSSsFromDocument() { return mergeCSSsFromDocument; }
  public void setMergeCSSsFromDocument(boolean merge) { this.mergeCSSsFromDocument = merge; }
  public boolean isMultipleAlternateSelectionEnabled() { return multipleAlternateSelectionEnabled; }
  public void setMultipleAlternateSelectionEnabled(boolean enabled) { this.multipleAlternateSelectionEnabled = enabled; }
  public String[] getExternalActionPendingDelete() { return externalActionPendingDelete; }
  public void setExternalActionPendingDelete(String[] ids) { this.externalActionPendingDelete = ids; }

  /** @return the toolbars. */
  public ToolbarPO[] getToolbarDescriptors() {
    return toolbarDescriptors;
  }

  /** @param toolbars the toolbars. */
  public void setToolbarDescriptors(ToolbarPO[] toolbars) {
    this.toolbarDescriptors = toolbars != null ? toolbars : new ToolbarPO[0];
  }
}
