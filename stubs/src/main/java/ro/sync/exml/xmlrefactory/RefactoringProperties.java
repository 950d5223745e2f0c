// Stand-in for the absent core library: properties given to the editors of a refactoring operation.
package ro.sync.exml.xmlrefactory;

/**
 * Properties of a refactoring run.
 */
public class RefactoringProperties {
}
