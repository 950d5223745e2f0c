// Stand-in for the absent core library: an XML refactoring operation.
package ro.sync.exml.xmlrefactory.command;

/**
 * An XML refactoring operation.
 */
public interface IXMLRefactoryOperation {

  /**
   * Called at XMLTextEditor.java:1048.
   */
  String getID();

  /**
   * Called at XMLTextEditor.java:1049.
   */
  String getName();

  /**
   * @return The document types the operation is shown for directly in the menu, or null.
   */
  String[] getTargetDocumentTypes();
}
