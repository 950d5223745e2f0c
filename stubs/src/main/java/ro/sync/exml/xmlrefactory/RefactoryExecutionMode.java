// Stand-in for the absent core library: the modes of running an XML refactoring operation.
package ro.sync.exml.xmlrefactory;

/**
 * The modes of running an XML refactoring operation.
 */
public enum RefactoryExecutionMode {

  /** The user sees the parameters dialog. */
  INTERACTIVE
}
