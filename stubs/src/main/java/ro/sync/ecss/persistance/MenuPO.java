// Stand-in for the absent core library: a stored extension menu.
package ro.sync.ecss.persistance;

/**
 * A menu with entries.
 */
public class MenuPO extends MenuEntryPO {
  /** The label. */
  private String label;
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

  /** A menu with its label, access key (first character, if any), icon and entries. */
  public MenuPO(String label, String accessKey, String iconPath, MenuEntryPO[] entries) {
    this(label);
    updateMenu(label, accessKey, iconPath, null);
    this.entries = entries != null ? entries : new MenuEntryPO[0];
  }

  /** Changes the label, access key (first character, if any), icon and context. */
  public void updateMenu(String label, String accessKey, String iconPath, String context) {
    this.label = label;
    this.accessKey = accessKey != null && !accessKey.isEmpty() ? accessKey.charAt(0) : '\0';
    this.iconPath = iconPath;
    this.context = context;
  }

  /** A copy of the menu and of its submenus. */
  @Override
  public Object clone() {
    MenuPO copy = new MenuPO(label);
    copy.accessKey = accessKey;
    copy.iconPath = iconPath;
    copy.context = context;
    copy.entries = new MenuEntryPO[entries.length];
    for (int i = 0; i < entries.length; i++) {
      copy.entries[i] = entries[i] instanceof MenuPO ? (MenuEntryPO) ((MenuPO) entries[i]).clone() : entries[i];
    }
    return copy;
  }
}
