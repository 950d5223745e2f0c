// Stand-in for the absent core library: the categories of the XML refactoring operations.
package ro.sync.exml.xmlrefactory;

/**
 * The categories of the refactoring operations.
 */
public enum RefactoringCategory {
  /**
   * Operations on XML documents.
   */
  XML_REFACTORING
}
