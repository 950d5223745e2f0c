// Stand-in for the absent core library: a source of content completion proposals that is not a schema (a resolver given by the caller).
package ro.sync.contentcompletion;

/**
 * Resolves content completion candidates.
 */
public interface CompletionResolver {
}
