// Stand-in for the absent core library: a stored extension toolbar, or a drop-down inside one.
package ro.sync.ecss.persistance;

/**
 * A toolbar with entries.
 */
public class ToolbarPO extends ToolbarEntryPO {
  /** The ID. */
  private final String id;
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
}
