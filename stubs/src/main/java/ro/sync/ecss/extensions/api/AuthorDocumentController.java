// Stand-in for the absent core library: the controller of the document of the visual editor.
package ro.sync.ecss.extensions.api;

/**
 * The document controller of the visual editor.
 */
public interface AuthorDocumentController {

  /**
   * @param node The node.
   * @return Whether the node may be edited; true by default.
   */
  default boolean isEditable(ro.sync.ecss.extensions.api.node.AuthorNode node) {
    return true;
  }

  /** @return The document node; none by default. */
  default ro.sync.ecss.extensions.api.node.AuthorDocument getAuthorDocumentNode() {
    return null;
  }

  /** Starts a compound edit. */
  default void beginCompoundEdit() {
  }

  /** Ends a compound edit. */
  default void endCompoundEdit() {
  }

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @return Whether the content was deleted; nothing is by default.
   */
  default boolean delete(int startOffset, int endOffset) {
    return false;
  }

  /**
   * @param xmlFragment The fragment.
   * @param offset The offset.
   * @throws AuthorOperationException when it cannot be inserted; nothing is by default.
   */
  default void insertXMLFragment(String xmlFragment, int offset) throws AuthorOperationException {
  }
}
