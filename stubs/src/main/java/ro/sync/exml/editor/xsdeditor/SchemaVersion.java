// Stand-in for the absent core library: the versions of XML Schema.
package ro.sync.exml.editor.xsdeditor;

/**
 * The versions of XML Schema.
 */
public enum SchemaVersion {

  /** XML Schema 1.0. */
  VERSION_1_0("1.0"),

  /** XML Schema 1.1. */
  VERSION_1_1("1.1");

  /** The version number. */
  private final String version;

  /**
   * @param version The version number.
   */
  SchemaVersion(String version) {
    this.version = version;
  }

  /**
   * @return The version number, "1.0" or "1.1".
   */
  public String getVersion() {
    return version;
  }
}
