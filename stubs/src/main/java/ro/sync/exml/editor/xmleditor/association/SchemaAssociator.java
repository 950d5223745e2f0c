// Stand-in for the absent core library: the associator of a schema with a document.
package ro.sync.exml.editor.xmleditor.association;

/**
 * The associator of a schema with a document.
 */
public class SchemaAssociator {}
