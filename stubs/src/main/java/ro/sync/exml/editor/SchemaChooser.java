// Stand-in for the absent core library: schema chooser.
package ro.sync.exml.editor;

/**
 * Schema chooser.
 */
public class SchemaChooser {
}
