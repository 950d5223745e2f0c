// Stand-in for the absent core library: the manager of XML refactoring operations.
package ro.sync.exml.xmlrefactory;

import java.util.HashMap;
import java.util.List;

import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The manager of XML refactoring operations. The operations of the frameworks are loaded by the
 * absent core, so the manager knows none.
 */
public class XMLRefactoryOperationsManager {

  /** The workspace access the manager was created with. */
  private final Object workspaceAccess;

  /**
   * @param workspaceAccess The workspace access.
   */
  private XMLRefactoryOperationsManager(Object workspaceAccess) {
    this.workspaceAccess = workspaceAccess;
  }

  /**
   * @param workspaceAccess The workspace access of the host.
   * @return A manager.
   */
  public static XMLRefactoryOperationsManager getInstance(Object workspaceAccess) {
    return new XMLRefactoryOperationsManager(workspaceAccess);
  }

  /**
   * @param documentType The document type.
   * @param includeCommon <code>true</code> to include the operations common to all types.
   * @return The operations by category; none.
   */
  public HashMap<String, List<IXMLRefactoryOperation>> getOperationsByCategory(String documentType, boolean includeCommon) {
    return new HashMap<String, List<IXMLRefactoryOperation>>();
  }
}
