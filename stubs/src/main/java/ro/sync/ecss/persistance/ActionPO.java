// Stand-in for the absent core library: a stored action of an Author extension.
package ro.sync.ecss.persistance;

/**
 * An action descriptor.
 */
public class ActionPO {
  /** The ID. */
  private String id;
  /** The name. */
  private String name;
  /** The description. */
  private String description;
  /** The small icon path. */
  private String smallIconPath;

  public ActionPO() {
  }

  /**
   * An action with its name, description and small icon; the other descriptor parts (large icon,
   * access key, accelerator, operations) are not kept by the stand-in.
   */
  public ActionPO(String id, String name, String description, String largeIconPath, String smallIconPath,
      String accessKey, String accelerator, Object operations, boolean predefined) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.smallIconPath = smallIconPath;
  }

  /** @return the ID. */
  public String getId() {
    return id;
  }

  /** @param id the ID. */
  public void setId(String id) {
    this.id = id;
  }

  /** @return the name. */
  public String getName() {
    return name;
  }

  /** @param name the name. */
  public void setName(String name) {
    this.name = name;
  }

  /** @return the description. */
  public String getDescription() {
    return description;
  }

  /** @param description the description. */
  public void setDescription(String description) {
    this.description = description;
  }

  /** @return the small icon path. */
  public String getSmallIconPath() {
    return smallIconPath;
  }

  /** @param smallIconPath the small icon path. */
  public void setSmallIconPath(String smallIconPath) {
    this.smallIconPath = smallIconPath;
  }
}
