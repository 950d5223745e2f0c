// Stand-in for the absent core library: a content completion manager of an editor.
package ro.sync.contentcompletion;

/**
 * A content completion manager of an editor.
 */
public abstract class CompletionManager extends ContentCompletionManager {}
