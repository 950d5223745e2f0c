// Stand-in for the absent core library: an editor that runs XML editor operations on its document.
package ro.sync.exml.editor.xmleditor;

import ro.sync.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.sync.exml.editor.xmleditor.operations.XMLOperationException;

/**
 * An editor that runs XML editor operations on its document.
 */
public interface OperationsAwareEditor {

  /**
   * @param operations The operations, run in order.
   * @throws XMLOperationException If an operation fails.
   */
  void executeOperation(IXMLEditorOperation... operations) throws XMLOperationException;
}
