// Stand-in for the absent core library: the chooser of an external schema.
package ro.sync.exml.project.schema;

/**
 * The chooser of an external schema.
 */
public interface ExternalSchemaChooser {}
