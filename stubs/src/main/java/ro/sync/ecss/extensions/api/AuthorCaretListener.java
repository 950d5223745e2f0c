// Stand-in for the absent core library: a listener told when the caret of the visual editor moves.
package ro.sync.ecss.extensions.api;

/**
 * Told when the caret moves.
 */
public interface AuthorCaretListener {

  /**
   * The caret moved.
   *
   * @param caretEvent The caret event.
   */
  void caretMoved(AuthorCaretEvent caretEvent);
}
