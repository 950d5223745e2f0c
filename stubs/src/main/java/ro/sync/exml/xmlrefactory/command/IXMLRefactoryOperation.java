// Stand-in for the absent core library: an XML refactoring operation.
package ro.sync.exml.xmlrefactory.command;

/**
 * An XML refactoring operation.
 */
public interface IXMLRefactoryOperation {

  String getID();

  String getName();

  /**
   * @return The document types the operation is shown for directly in the menu, or null.
   */
  String[] getTargetDocumentTypes();

  /**
   * Runs the operation in a context.
   *
   * @param context The editor context.
   * @param mode How it runs.
   */
  void execute(Object context, ro.sync.exml.xmlrefactory.RefactoryExecutionMode mode);

  /**
   * @return The parameters of the operation, <code>null</code> when it has none.
   */
  IXRParameter[] getParameters();

  /**
   * @return The filter of the files the operation applies to, for example "*.xml".
   */
  String getFilesFilter();
}
