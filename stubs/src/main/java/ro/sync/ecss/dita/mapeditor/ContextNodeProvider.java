// Stand-in for the absent core library: gives the key reference context node at an offset of a document.
package ro.sync.ecss.dita.mapeditor;

import javax.swing.text.BadLocationException;

import ro.sync.ecss.dita.reference.keyref.context.KeyrefContextNode;

/**
 * Provider of key reference context nodes.
 */
public interface ContextNodeProvider {

  /**
   * @param offset The offset in the document.
   * @param docURL The URL of the document.
   * @return The context node, or null.
   * @throws BadLocationException For a wrong offset.
   */
  KeyrefContextNode getContextNode(int offset, String docURL) throws BadLocationException;
}
