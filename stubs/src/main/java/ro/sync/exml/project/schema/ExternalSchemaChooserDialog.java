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
    this.parentShell = parentShell;
  }

  /** The parent shell, <code>null</code> for none. */
  private Object parentShell;

  /**
   * Asks the user for the schema to validate against, in a file dialog of the parent shell.
   *
   * @return The chosen schema, none when the user cancelled or there is no shell.
   */
  public java.net.URL[] chooseSchemas() {
    if (!(parentShell instanceof org.eclipse.swt.widgets.Shell)) {
      return new java.net.URL[0];
    }
    org.eclipse.swt.widgets.FileDialog dialog =
        new org.eclipse.swt.widgets.FileDialog((org.eclipse.swt.widgets.Shell) parentShell, org.eclipse.swt.SWT.OPEN);
    dialog.setFilterExtensions(new String[] {"*.xsd;*.dtd;*.json;*.jschema", "*.*"});
    java.net.URL location = getEditorLocation();
    if (location != null && "file".equals(location.getProtocol())) {
      dialog.setFilterPath(new java.io.File(location.getPath()).getParent());
    }
    String file = dialog.open();
    try {
      return file == null ? new java.net.URL[0] : new java.net.URL[] {new java.io.File(file).toURI().toURL()};
    } catch (java.net.MalformedURLException e) {
      return new java.net.URL[0];
    }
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
