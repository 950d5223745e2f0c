// Stand-in for the absent core library: the adapter between ID recognition and content completion.
package ro.sync.exml.editor.ids;

/**
 * The adapter between ID recognition and content completion.
 */
public interface ContentCompletionAdapter {}
