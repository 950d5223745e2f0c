// Stand-in for the absent core library: a change of the XML Schema version of an edited schema.
package ro.sync.exml.editor.xsdeditor;

public class SchemaVersionChange {

  private final String versionAttribute;

  private final String schemaVersion;

  public SchemaVersionChange(String versionAttribute, String schemaVersion) {
    this.versionAttribute = versionAttribute;
    this.schemaVersion = schemaVersion;
  }

  public String getVersionAttribute() {
    return versionAttribute;
  }

  public String getSchemaVersion() {
    return schemaVersion;
  }
}
