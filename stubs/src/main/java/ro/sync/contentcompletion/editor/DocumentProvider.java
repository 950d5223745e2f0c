// Stand-in for the absent core library: gives the content completion the document it works on.
package ro.sync.contentcompletion.editor;

import javax.swing.text.Document;

/**
 * Gives the content completion the document it works on.
 */
public interface DocumentProvider {

  /**
   * @return The document.
   */
  Document getDocument();
}
