// Stand-in for the absent core library: an operation on an XML editor.
package ro.sync.exml.editor.xmleditor.operations;

/**
 * An operation on an XML editor.
 */
public interface IXMLEditorOperation {

  /**
   * Runs the operation.
   *
   * @param context The object the operation runs for, the editor.
   * @param xpathEffector The XPath effector of the editor.
   * @throws XMLOperationException If the operation fails.
   */
  void execute(Object context, ro.sync.xml.xpath.XPathEffector xpathEffector) throws XMLOperationException;
}
