// Stand-in for the absent core library: told when a compared document changes.
package ro.sync.document;

/**
 * Listens for changes of a document.
 */
public interface DocumentChangeListener {
  /**
   * @param caretOffset The caret offset after the change.
   */
  void documentChanged(int caretOffset);
}
