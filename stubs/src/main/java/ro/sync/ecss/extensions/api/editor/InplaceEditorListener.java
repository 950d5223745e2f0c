// Stand-in for the absent core library: a listener of an in-place editor.
package ro.sync.ecss.extensions.api.editor;

/**
 * Told by an in-place editor when editing stops, is cancelled, occurs or moves.
 */
public interface InplaceEditorListener {

  /** @param event The editing result. */
  void editingStopped(EditingEvent event);

  /** Editing was cancelled. */
  void editingCanceled();

  /** The value changed but editing goes on. */
  void editingOccured();

  /** @param event The value to commit while editing goes on. */
  void commitValue(EditingEvent event);

  /** The next edit location was requested. */
  void nextEditLocationRequested();

  /** The previous edit location was requested. */
  void previousEditLocationRequested();
}
