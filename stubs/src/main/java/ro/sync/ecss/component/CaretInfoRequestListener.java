// Stand-in for the absent core library: told when the user asks for the caret position information.
package ro.sync.ecss.component;

/**
 * Told when caret information is requested.
 */
public interface CaretInfoRequestListener {
  /** @param offset the caret offset. */
  void caretInfoRequested(int offset);
}
