// Stand-in for the absent core library: what the validation knows about the edited document (obfuscated core type).
package ro.sync.exml.editor.k;

/**
 * Document information for validation.
 */
public class d {
  /** The system ID. */
  private final String systemId;

  /** @param systemId the system ID. */
  public d(String systemId) {
    this.systemId = systemId;
  }

  /** @return the system ID. */
  public String getSystemId() {
    return systemId;
  }
}
