// Stand-in for the absent core library: external schema chooser dialog.
package ro.sync.exml.project.schema;

/**
 * External schema chooser dialog.
 */
public class ExternalSchemaChooserDialog {
}
