// Stand-in for the absent core library: access to the visual editor's document (fragments, serialization, schema).
package ro.sync.ecss.access;

import javax.swing.text.BadLocationException;

import ro.sync.ecss.extensions.api.AuthorSchemaManager;
import ro.sync.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * Access to an Author document.
 */
public interface AuthorDocumentAccess {

  /** @return The schema of the document. */
  AuthorSchemaManager getAuthorSchemaManager();

  /**
   * @param startOffset The start offset, inclusive.
   * @param endOffset The end offset, inclusive.
   * @return A copy of the content between the offsets.
   * @throws BadLocationException If an offset is outside the document.
   */
  AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset) throws BadLocationException;

  /**
   * @param fragment A fragment.
   * @return Its XML text.
   * @throws BadLocationException If the fragment cannot be serialized.
   */
  String serializeFragmentToXML(AuthorDocumentFragment fragment) throws BadLocationException;
}
