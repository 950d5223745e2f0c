// Stand-in for the absent core library: the schema context of content completion in an edited document.
package ro.sync.contentcompletion.xml;

/**
 * The content completion context of a document.
 */
public class CompletionContext {
}
