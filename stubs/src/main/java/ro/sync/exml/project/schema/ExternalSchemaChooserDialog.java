// Stand-in for the absent core library: the dialog that chooses the schemas of an external validation.
package ro.sync.exml.project.schema;

/**
 * The dialog that chooses the schemas of an external validation.
 */
public class ExternalSchemaChooserDialog {
}
