package com.valtevik.editor.editors.xml;

import javax.swing.text.BadLocationException;

/**
 * An editor that can give the XPath of the node at an offset of its document; the text page API
 * answers getXPath through it.
 */
public interface XPathAwareXMLEditor {

  /**
   * @param keepIndexes <code>true</code> to keep the position predicates in the path.
   * @param offset An offset in the document.
   * @return The XPath of the node at the offset, or <code>null</code> if there is none.
   * @throws BadLocationException If the offset is outside the document.
   */
  String getXpathExpresion(boolean keepIndexes, int offset) throws BadLocationException;
}
