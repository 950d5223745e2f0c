// Stand-in for the absent core library: a stored extension toolbar, or a drop-down inside one.
package ro.sync.ecss.persistance;

/**
 * A toolbar with entries.
 */
public class ToolbarPO extends ToolbarEntryPO {
  /** The ID. */
  private String id;
  /** Small icon. */
  private String smallIconPath;
  /** Large icon. */
  private String largeIconPath;
  /** The entries. */
  private ToolbarEntryPO[] entries = new ToolbarEntryPO[0];

  /** @param id the ID. */
  public ToolbarPO(String id) {
    super(3);
    this.id = id;
  }

  /** @return the ID. */
  public String getId() {
    return id;
  }

  /** @return the small icon path. */
  public String getSmallIconPath() {
    return smallIconPath;
  }

  /** @param p the small icon path. */
  public void setSmallIconPath(String p) {
    smallIconPath = p;
  }

  /** @return the large icon path. */
  public String getLargeIconPath() {
    return largeIconPath;
  }

  /** @param p the large icon path. */
  public void setLargeIconPath(String p) {
    largeIconPath = p;
  }

  /** @return the entries. */
  public ToolbarEntryPO[] getToolbarEntriesDescriptorList() {
    return entries;
  }

  /** @param entries the entries. */
  public void setToolbarEntriesDescriptorList(ToolbarEntryPO[] entries) {
    this.entries = entries;
  }

  /** A toolbar (type 2) or an action group (type 3) with its entries. */
  public ToolbarPO(int type, String id, ToolbarEntryPO[] entries) {
    this(type, id, null, null, entries);
  }

  /** A toolbar (type 2) or an action group (type 3) with its icons and entries. */
  public ToolbarPO(int type, String id, String largeIconPath, String smallIconPath, ToolbarEntryPO[] entries) {
    super(type);
    this.id = id;
    this.largeIconPath = largeIconPath;
    this.smallIconPath = smallIconPath;
    this.entries = entries != null ? entries : new ToolbarEntryPO[0];
  }

  /** @param id the new ID. */
  public void setId(String id) {
    this.id = id;
  }
}
