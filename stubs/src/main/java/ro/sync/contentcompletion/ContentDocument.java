// Stand-in for the absent core library: the document that content completion inserts into.
package ro.sync.contentcompletion;

/**
 * A document changed by content completion.
 */
public interface ContentDocument {
}
