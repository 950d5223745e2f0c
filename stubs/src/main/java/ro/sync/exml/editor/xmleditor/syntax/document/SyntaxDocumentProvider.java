// Stand-in for the absent core library: gives the syntax document of an editor.
package ro.sync.exml.editor.xmleditor.syntax.document;

import ro.sync.document.SyntaxDocumentBase;

/**
 * Gives the syntax document of an editor.
 */
public interface SyntaxDocumentProvider {

  /**
   * @return The syntax document.
   */
  SyntaxDocumentBase getSyntaxDocument();
}
