// Stand-in for the absent core library: told of structure changes of the visual editor's model.
package ro.sync.ecss.dom;

/**
 * Told of structure changes of the model.
 */
public interface DocumentStructureListener {
  /** @param beforeEvent Before the event. */
  default void documentChanging(boolean beforeEvent) {
  }

  /**
   * @param oldRoot The old root.
   * @param newRoot The new root.
   */
  default void rootReplaced(AuthorDocumentNode oldRoot, AuthorDocumentNode newRoot) {
  }

  /** The document was reset. */
  default void documentReset() {
  }

  /** @param frag The inserted fragment. */
  default void fragmentInserted(DocumentFragmentChange frag) {
  }

  /** @param frag The deleted fragment. */
  default void fragmentDeleted(DocumentFragmentChange frag) {
  }

  /** @param text The changed text. */
  default void textChanged(AuthorTextNode text) {
  }

  /** @param element The changed element. */
  default void elementChanged(AuthorElement2 element) {
  }

  /** @param attr The changed attribute. */
  default void attributeChanged(AuthorAttributeNode attr) {
  }
}
