// Stand-in for the absent core library: a listener told when the schema manager of a document changes.
package ro.sync.contentcompletion;

/**
 * A listener told when the schema manager of a document changes.
 */
public interface SchemaManagerListener {}
