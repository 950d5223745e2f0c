// Stand-in for the absent core library: the core's content completion processor of a language.
package ro.sync.contentcompletion;

/**
 * The content completion processor of a language: the source of its candidates.
 */
public class ContentCompletionProcessor extends CompletionContentProvider {
}
