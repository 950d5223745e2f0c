// Stand-in for the absent core library: runs XML refactoring operations on an editor page.
package ro.sync.exml.editor;

/**
 * Runs XML operations on an editor page.
 */
public interface XMLOperationProcessor {
}
