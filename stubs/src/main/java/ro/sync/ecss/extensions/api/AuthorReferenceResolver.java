// Stand-in for the absent core library: resolves references (such as includes) of a document type.
package ro.sync.ecss.extensions.api;

/**
 * Resolves references of a document type.
 */
public interface AuthorReferenceResolver {
}
