// Stand-in for the absent core library: the XML refactoring operations used last, newest first.
package ro.sync.exml.xmlrefactory.ui;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The last used operations.
 */
public class LastUsedOperations {
  private static final List<IXMLRefactoryOperation> operations = new ArrayList<IXMLRefactoryOperation>();

  /**
   * @param operation The operation just used; it moves to the front.
   */
  public static synchronized void add(IXMLRefactoryOperation operation) {
    operations.remove(operation);
    operations.add(0, operation);
  }

  /** @return The operations, newest first. */
  public static synchronized List<IXMLRefactoryOperation> getOperations() {
    return new ArrayList<IXMLRefactoryOperation>(operations);
  }
}
