// Stand-in for the absent core library: gives content completion to the refactoring parameter editors.
package ro.sync.exml.xmlrefactory;

/**
 * Content completion handler of a refactoring run.
 */
public interface ContentCompletionHandler {
}
