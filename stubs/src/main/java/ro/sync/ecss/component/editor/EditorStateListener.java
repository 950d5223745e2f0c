// Stand-in for the absent core library: told when in-place editing starts and stops.
package ro.sync.ecss.component.editor;

/**
 * Listener of the in-place editor manager.
 */
public interface EditorStateListener {

  /** Editing started. */
  void editingStarted();

  /** Editing stopped. */
  void editingStopped();

  /** The host should show its normal cursor again. */
  void restoreCursor();
}
