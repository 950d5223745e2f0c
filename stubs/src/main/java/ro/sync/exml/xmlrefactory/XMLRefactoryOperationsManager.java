// Stand-in for the absent core library: the manager of XML refactoring operations.
package ro.sync.exml.xmlrefactory;

/**
 * The manager of XML refactoring operations.
 */
public class XMLRefactoryOperationsManager {

  /**
   * Called at XMLTextEditor.java:1041.
   */
  public java.util.HashMap<String, java.util.List<ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation>> getOperationsByCategory(String arg0, boolean arg1) {
    return null;
  }
}
