// Stand-in for the absent core library: the schema of the visual editor's document, as the editing code asks it.
package ro.sync.ecss.extensions.api;

import javax.swing.text.BadLocationException;

import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The schema of an Author document.
 */
public interface AuthorSchemaManager {

  /**
   * @param element A schema element.
   * @return A fragment with the element and the content the schema requires.
   * @throws BadLocationException If the fragment cannot be made.
   */
  AuthorDocumentFragment createAuthorDocumentFragment(CIElement element) throws BadLocationException;
}
