// Stand-in for the absent core library: the dialog that chooses the schemas of an external validation.
package ro.sync.exml.project.schema;

/**
 * The dialog that chooses the schemas of an external validation.
 */
public class ExternalSchemaChooserDialog {

  /** The location of the validated document. */
  private java.net.URL editorLocation;

  /**
   * A dialog without a parent.
   */
  public ExternalSchemaChooserDialog() {
  }

  /**
   * @param parentShell The parent shell.
   * @param multipleSchemas <code>true</code> to choose several schemas.
   * @param embeddedRulesLabel The label of the embedded rules option.
   * @param embeddedRules <code>true</code> to offer the embedded rules option.
   */
  public ExternalSchemaChooserDialog(Object parentShell, boolean multipleSchemas, String embeddedRulesLabel,
      boolean embeddedRules) {
  }

  /**
   * @param editorLocation The location of the validated document.
   */
  public void setEditorLocation(java.net.URL editorLocation) {
    this.editorLocation = editorLocation;
  }

  /**
   * @return The location of the validated document.
   */
  public java.net.URL getEditorLocation() {
    return editorLocation;
  }
}
