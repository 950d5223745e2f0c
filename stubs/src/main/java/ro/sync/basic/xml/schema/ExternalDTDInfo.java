// Stand-in for the absent core library: the external DTD (public and system id) that a loaded document declares.
package ro.sync.basic.xml.schema;

/**
 * The external DTD declared by a document.
 */
public class ExternalDTDInfo {
  /** The public id. */
  private final String publicId;
  /** The system id. */
  private final String systemId;

  /**
   * @param publicId The public id.
   * @param systemId The system id.
   */
  public ExternalDTDInfo(String publicId, String systemId) {
    this.publicId = publicId;
    this.systemId = systemId;
  }

  /** @return The public id. */
  public String getPublicId() {
    return publicId;
  }

  /** @return The system id. */
  public String getSystemId() {
    return systemId;
  }
}
