// Stand-in for the absent core library: a stored extension menu.
package ro.sync.ecss.persistance;

/**
 * A menu with entries.
 */
public class MenuPO extends MenuEntryPO {
  /** The label. */
  private final String label;
  /** The mnemonic, Character.UNASSIGNED if none. */
  private char accessKey = Character.UNASSIGNED;
  /** The icon path. */
  private String iconPath;
  /** The context, e.g. "table". */
  private String context;
  /** The entries. */
  private MenuEntryPO[] entries = new MenuEntryPO[0];

  /** @param label the label. */
  public MenuPO(String label) {
    super(2);
    this.label = label;
  }

  /** @return the label. */
  public String getLabel() {
    return label;
  }

  /** @return the mnemonic. */
  public char getAccessKey() {
    return accessKey;
  }

  /** @param accessKey the mnemonic. */
  public void setAccessKey(char accessKey) {
    this.accessKey = accessKey;
  }

  /** @return the icon path. */
  public String getIconPath() {
    return iconPath;
  }

  /** @param iconPath the icon path. */
  public void setIconPath(String iconPath) {
    this.iconPath = iconPath;
  }

  /** @return the context. */
  public String getContext() {
    return context;
  }

  /** @param context the context. */
  public void setContext(String context) {
    this.context = context;
  }

  /** @return the entries. */
  public MenuEntryPO[] getMenuEntriesDescriptorList() {
    return entries;
  }

  /** @param entries the entries. */
  public void setMenuEntriesDescriptorList(MenuEntryPO[] entries) {
    this.entries = entries;
  }
}
