// Stand-in for the absent core library: an editor that gives the XPath of the node at an offset.
package ro.sync.exml.editor.xmleditor;

import javax.swing.text.BadLocationException;

/**
 * An editor that gives the XPath of the node at an offset.
 */
public interface XPathExpressionProvider {

  /**
   * @param selectedNode <code>true</code> for the selected node.
   * @param offset The offset.
   * @return The XPath, <code>null</code> for none.
   * @throws BadLocationException If the offset is outside the document.
   */
  String getXpathExpresion(boolean selectedNode, int offset) throws BadLocationException;
}
