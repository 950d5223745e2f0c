// Stand-in for the absent core library: a fragment of the visual editor's document (nodes cut out of it or made to insert).
package ro.sync.ecss.extensions.api.node;

/**
 * A fragment of an Author document.
 */
public interface AuthorDocumentFragment {
}
