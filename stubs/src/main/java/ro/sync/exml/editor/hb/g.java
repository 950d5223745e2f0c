// Stand-in for the absent core library: the target of a reference search (obfuscated core type).
package ro.sync.exml.editor.hb;

/**
 * A reference target: the system ID of its document and its ID.
 */
public class g {
  /** The document. */
  private final String systemId;
  /** The ID. */
  private final String id;

  /**
   * @param systemId the document.
   * @param id the ID.
   */
  public g(String systemId, String id) {
    this.systemId = systemId;
    this.id = id;
  }

  /** @return the document. */
  public String getSystemId() {
    return systemId;
  }

  /** @return the ID. */
  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return id + " (" + systemId + ")";
  }
}
