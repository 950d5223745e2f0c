// Stand-in for the absent core library: the content completion manager built from a document's schema.
package ro.sync.contentcompletion.xml.schema;

import ro.sync.contentcompletion.xml.CompletionContext;

/**
 * The content completion manager of a schema.
 */
public class SchemaManager extends CompletionContext implements ro.sync.contentcompletion.SchemaManager {
}
