// Stand-in for the absent core library: the base of the content completion managers.
package ro.sync.contentcompletion;

/**
 * The base of the content completion managers.
 */
public abstract class ContentCompletionManager {}
